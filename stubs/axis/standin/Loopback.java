package axis.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

import javax.net.ServerSocketFactory;

/**
 * Server sockets on the loopback address alone, for the lookup service and the surrogate's RMI
 * export that the stand-ins and the tests run.
 */
public class Loopback extends ServerSocketFactory {

    public ServerSocket createServerSocket(int port) throws IOException {
	return createServerSocket(port, 50);
    }

    public ServerSocket createServerSocket(int port, int backlog) throws IOException {
	return new ServerSocket(port, backlog, InetAddress.getLoopbackAddress());
    }

    public ServerSocket createServerSocket(int port, int backlog, InetAddress address)
	throws IOException {
	return createServerSocket(port, backlog);
    }

    /** Makes every RMI export of this JVM listen on the loopback address. */
    static void forRMI() throws IOException {
	RMISocketFactory.setSocketFactory(new RMISocketFactory() {
		public Socket createSocket(String host, int port) throws IOException {
		    return new Socket(host, port);
		}

		public ServerSocket createServerSocket(int port) throws IOException {
		    return new Loopback().createServerSocket(port);
		}
	    });
    }
}
