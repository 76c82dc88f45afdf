package axis.standin;

import com.sun.jini.reggie.TransientRegistrarImpl;

/**
 * Launcher for the real Jini lookup service, Reggie, which River's ServiceStarter can't start on
 * JDK 17: no groups and no multicast, unicast discovery on the given port, and all of it listening
 * on the loopback address alone.
 */
public class Lookup extends TransientRegistrarImpl {

    public Lookup(int port) throws Exception {
	super(new String[] {"-",
			    "com.sun.jini.reggie.initialMemberGroups=new String[] {}",
			    "com.sun.jini.reggie.initialLookupGroups=new String[] {}",
			    "com.sun.jini.reggie.initialUnicastDiscoveryPort=" + port,
			    "com.sun.jini.reggie.multicastInterfaces=new java.net.NetworkInterface[] {}",
			    "com.sun.jini.reggie.serverSocketFactory=new axis.standin.Loopback()",
			    "com.sun.jini.reggie.serverExporter=new net.jini.jeri.BasicJeriExporter("
			    + "net.jini.jeri.tcp.TcpServerEndpoint.getInstance(\"127.0.0.1\", 0, null,"
			    + " new axis.standin.Loopback()), new net.jini.jeri.BasicILFactory())"},
	      null);
    }

    public static void main(String[] args) throws Exception {
	new Lookup(4160);
    }
}
