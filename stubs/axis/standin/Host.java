package axis.standin;

import axis.adapter.AXISInterconnectContext;
import axis.surrogate.AXISSurrogate;

import java.io.IOException;

import net.jini.core.discovery.LookupLocator;
import net.jini.discovery.DiscoveryManagement;
import net.jini.discovery.LookupLocatorDiscovery;
import net.jini.surrogate.HostContext;
import net.jini.surrogate.Surrogate;

/**
 * Stand-in for the surrogate host (a host program, not rebuilt here): it activates one surrogate
 * against the lookup services at the given locators, by unicast discovery alone, and deactivates
 * it when the activation is cancelled.
 */
public class Host implements HostContext {

    static {
	try {
	    Loopback.forRMI();
	} catch (IOException e) {
	    throw new ExceptionInInitializerError(e);
	}
    }

    private final Surrogate surrogate;
    private final LookupLocatorDiscovery discoveryManager;
    private volatile boolean cancelled = false;

    public Host(Surrogate surrogate, LookupLocator... locators) throws IOException {
	this.surrogate = surrogate;
	discoveryManager = new LookupLocatorDiscovery(locators);
    }

    public DiscoveryManagement getDiscoveryManager() {
	return discoveryManager;
    }

    public void cancelActivation() {
	cancelled = true;
	surrogate.deactivate();
    }

    /**
     * Waits on the surrogate, whose deactivate wakes it, for at most timeout ms (0: no limit);
     * tells whether the activation was cancelled.
     */
    public boolean awaitCancel(long timeout) throws InterruptedException {
	synchronized (surrogate) {
	    if (!cancelled)
		surrogate.wait(timeout);
	    return cancelled;
	}
    }

    /**
     * Runs one AXIS surrogate against the lookup service on localhost:4160 until it is cancelled.
     */
    public static void main(String[] args) throws Exception {
	AXISSurrogate surrogate = new AXISSurrogate();
	Host host = new Host(surrogate, new LookupLocator("jini://localhost:4160"));
	surrogate.activate(host, new AXISInterconnectContext(10000));
	while (!host.awaitCancel(0))
	    ;
	host.discoveryManager.terminate();
    }
}
