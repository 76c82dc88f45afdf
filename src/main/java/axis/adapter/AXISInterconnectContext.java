package axis.adapter;

import net.jini.surrogate.KeepAliveHandler;
import net.jini.surrogate.KeepAliveManagement;

/**
 * Interconnect context of an AXIS camera: once a keep-alive handler is set, it is called once
 * every keep-alive period.
 */
public class AXISInterconnectContext implements KeepAliveManagement {

    private final long keepAlivePeriod;

    public AXISInterconnectContext(long keepAlivePeriod) {
	this.keepAlivePeriod = keepAlivePeriod;
    }

    public void setKeepAliveHandler(final KeepAliveHandler handler) {
	Thread thread = new Thread("AXIS keep alive") {
		public void run() {
		    try {
			while (true) {
			    Thread.sleep(keepAlivePeriod);
			    handler.keepAlive(System.currentTimeMillis() + keepAlivePeriod);
			}
		    } catch (Exception e) {
			// a failing handler ends the keep-alive calls
		    }
		}
	    };
	thread.setDaemon(true);
	thread.start();
    }
}
