/*
 * Stands in for a network camera inside a surrogate host. activate stores the host context,
 * installs a keep-alive handler, exports itself over RMI, wraps the stub in a serializable proxy
 * and registers that proxy with lookup services through a JoinManager. The keep-alive handler
 * probes port 80 on the host named by the axis.hostIP system property, and a failed probe is acted
 * on at the next keep-alive by cancelling activation. exec fetches /fullsize.jpg over HTTP from
 * the same host and returns the response body. deactivate ends the join and unexports the object,
 * while destroy asks the host to cancel activation.
 */
package axis.surrogate;

import axis.adapter.AXISInterconnectContext;

import com.sun.jini.lookup.entry.BasicServiceType;
import com.sun.jini.madison.examples.devices.AXISServiceProxy;
import com.sun.jini.madison.examples.devices.AXISServiceServer;
import com.sun.jini.madison.examples.devices.DeviceServiceAdmin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import net.jini.core.entry.Entry;
import net.jini.core.lookup.ServiceID;
import net.jini.lookup.JoinManager;
import net.jini.lookup.ServiceIDListener;
import net.jini.lookup.entry.ServiceInfo;
import net.jini.surrogate.HostContext;
import net.jini.surrogate.KeepAliveHandler;
import net.jini.surrogate.Surrogate;

public class AXISSurrogate implements Surrogate, AXISServiceServer, DeviceServiceAdmin {

    private static final String PRODUCT = "AXIS Surrogate Service";
    private static final String MANUFACTURER = "DSTC";
    private static final String VENDOR = "DSTC";
    private static final String VERSION = "Madison 1.0";

    /**
     * Published with the proxy on each join; ServiceInfo's model and serial number are left null,
     * and BasicServiceType gives the service type name.
     */
    private static Entry[] SERVICE_ATTRS = new Entry[] {
	new ServiceInfo(PRODUCT,
			MANUFACTURER,
			VENDOR,
			VERSION,
			null,
			null ),
	new BasicServiceType("AXISService")
    };

    private long id;
    /**
     * Set in activate, appended to debug messages, and handed to the proxy as its description and
     * toString value.
     */
    private String description;

    private JoinManager joinManager;
    /**
     * Filled in by the ServiceIDListener once the JoinManager receives an ID from a lookup
     * service.
     */
    private ServiceID serviceID;

    private HostContext hostContext;
    private AXISInterconnectContext axisInterconnectContext;
    /**
     * Makes deactivate run once; later calls return without terminating or unexporting again.
     */
    private boolean deactivated = false;

    /**
     * Shared by the keep-alive handler and its probe: a failed probe clears it, and the next
     * keep-alive reads it and resets it to true. It starts true, so the first keep-alive always
     * probes.
     */
    private boolean axisAlive = true;


    /**
     * The message and stack trace are printed only when the com.sun.jini.madison.debug property is
     * set; hostContext must already be set by activate.
     */
    private void abortActivation(String msg,Exception ex)
    {
	if (System.getProperty("com.sun.jini.madison.debug") != null) {
	    if (ex != null)
		ex.printStackTrace();
	    System.err.println(msg+description);
	}
	hostContext.cancelActivation();
    }

    public synchronized void activate(HostContext hostContext,
				      Object adapterContext)
    {
	this.hostContext = hostContext;

	// The adapter context must be an AXISInterconnectContext, otherwise this cast throws
	// ClassCastException.
	axisInterconnectContext = (AXISInterconnectContext)adapterContext;
	description = "AXIS 200+";
	
	axisInterconnectContext.setKeepAliveHandler(
            new KeepAliveHandler() {
                public synchronized void keepAlive(long deadline) throws Exception {
                    System.out.println("Keep alive");
                    boolean alive;
                    synchronized(AXISSurrogate.this) {
                        alive = axisAlive;
                        axisAlive = true;
                    }
                    // Example: the probe during keep-alive 1 fails and sets axisAlive to false;
                    // keep-alive 2 reads false and cancels activation.
                    if (!alive) {
                        String message = "AXIS failed to respond during"
                            + "last keep alive period.\n"
                            + "Deactivating the surrogate: ";
                        abortActivation(message, null);
                    } else {
                    	// probe the camera's web server; a failure is detected on the next keep alive
                    	Socket sock = null;
					    try {
					    	// Same host property that exec uses; only a TCP connect to port 80 is
					    	// tried and no request is sent.
					    	String hostIP = System.getProperty("axis.hostIP");
							sock = new Socket(hostIP, 80);
					    } catch (UnknownHostException e) {
					    	axisAlive = false;
					    } catch (IOException e) {
					    	axisAlive = false;
					    } 
					    // The socket only proves the connect succeeded, so it is closed at once.
					    if (sock != null) {
					    	try {
					    		sock.close();
					    	} catch (IOException e) {
					    		// nothing to do when the probe socket fails to close
					    	}
					    }
                    }
                }
            }
                                                       );
	AXISServiceServer stub = null;
	try {
	    // The proxy carries the RMI stub of this object to lookup services, so it is exported
	    // before the proxy is built.
	    stub = (AXISServiceServer)UnicastRemoteObject.exportObject(this);
	} catch( java.rmi.RemoteException e ) {}

	// The proxy carries the stub and the description to clients.
	AXISServiceProxy serviceProxy = new AXISServiceProxy(stub,description);

	ServiceIDListener serviceIDListener = new ServiceIDListener() {
		public void serviceIDNotify(ServiceID serviceID) {
		    AXISSurrogate.this.serviceID = serviceID;
		}
	    };
		    
	// Uses the host's discovery manager to find lookup services; an IOException cancels
	// activation.
	try {
	    joinManager = new JoinManager(serviceProxy,
					  SERVICE_ATTRS,
					  serviceIDListener,
					  hostContext.getDiscoveryManager(),
					  null);
	} catch(IOException e) {
	    abortActivation("Can not join jini federation, "+
			    "AXIS Surrogate self deactivation ...",e);
	}
	System.out.println("AXIS surrogate is activated");
    }


    /**
     * The unexport is forced, so calls still in progress are dropped; notifyAll wakes any thread
     * waiting on this object's monitor.
     */
    public synchronized void deactivate() {
	if (deactivated)
	    return;
	if (joinManager != null)
	    joinManager.terminate();
	try {
	    UnicastRemoteObject.unexportObject(this, true);
	} catch(RemoteException e) {}
	System.out.println("AXIS surrogate is deactived");
	deactivated = true;
	notifyAll();
    }

     /**
      * Reached remotely through the proxy's admin; it does not deactivate directly but asks the
      * host to cancel activation, which then drives deactivate.
      */
     public void destroy()  {
         abortActivation("destroy() has been called from"+
                      "DeviceServiceAdmin: ",null);
    }

	public byte[] exec(String operationName)
		throws RemoteException{
		operationName.trim();
		Socket sock = null;
		DataInputStream in = null;
		PrintStream out = null;
		byte chunk[] = null;
		// The whole body must fit here; a larger response fails the call rather than being
		// truncated.
		byte buffer[] = new byte[8192000];
		int total = 0;
		try {
			String hostIP = System.getProperty("axis.hostIP");
        	sock = new Socket(hostIP, 80);
			in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			out = new PrintStream(sock.getOutputStream());

			// HTTP/1.0: the camera closes the connection after the picture and needs no Host header
			out.println("GET /fullsize.jpg HTTP/1.0");
			out.println();

			// skip the status line and the response headers, up to the blank line
			in.readLine();

			String header;
			// Stops at the first empty line, the end of the headers, or at end of stream.
			do {
	    		header = in.readLine();
			} while (header != null && header.length() > 0);

			int len;
			chunk = new byte[1024];
			// read returns at most 1024 bytes and -1 at end of stream, which ends the loop.
			// Example: a 2500-byte body reads 1024, 1024, 452, then -1, giving a total of 2500.
			len = in.read(chunk);

			int i = 0;
			while (len > 0){
				if (len > buffer.length - i) {
					throw new IOException("response larger than " + buffer.length + " bytes");
				}
				System.arraycopy(chunk, 0, buffer, i, len);
				i += len;
				len = in.read(chunk);
			}
			total = i;
		} catch (IOException e) {
	    	System.err.println("IOException");
	    	throw new RemoteException("Can not fetch the picture from the AXIS camera", e);
		} finally {
			// Closed on both the success and the failure paths.
			if (sock != null) {
				try {
					sock.close();
				} catch (IOException e) {}
			}
		}

		// An exact-length copy, so the caller gets only the bytes read and not the whole buffer.
		byte picture[] = new byte[total];
		System.arraycopy(buffer, 0, picture, 0, total);
		return(picture);
    }
}
