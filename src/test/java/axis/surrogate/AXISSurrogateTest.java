package axis.surrogate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import axis.adapter.AXISInterconnectContext;
import axis.standin.Camera;
import axis.standin.Host;
import axis.standin.Lookup;
import axis.standin.Loopback;

import com.sun.jini.lookup.entry.BasicServiceType;
import com.sun.jini.madison.examples.devices.AXISService;
import com.sun.jini.madison.examples.devices.AXISServiceProxy;
import com.sun.jini.madison.examples.devices.DeviceServiceAdmin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.server.SkeletonMismatchException;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import net.jini.core.discovery.LookupLocator;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceMatches;
import net.jini.core.lookup.ServiceTemplate;
import net.jini.lookup.entry.ServiceInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AXISSurrogateTest {

    /**
     * Shared by every test, so each test that registers must be gone from lookup before the next
     * one counts matches.
     */
    private static LookupLocator locator;
    private static Lookup lookup;

    @BeforeClass
    public static void startLookup() throws Exception {
	lookup = new Lookup(4160);
	locator = new LookupLocator("jini://localhost:4160");
    }

    @AfterClass
    public static void stopLookup() throws Exception {
	lookup.destroy();
    }

    /** Waits until the lookup service holds this many AXISService items. */
    private static ServiceMatches matches(int count) throws Exception {
	// Matches on type alone, so every AXISService registered with this lookup service counts.
	ServiceTemplate template = new ServiceTemplate(null, new Class[] {AXISService.class}, null);
	ServiceMatches matches = null;
	// Polls up to 100 times, 100 ms apart, which is about 10 s. If the count is never reached, the
	// assertion below fails and reports the last total.
	for (int i = 0; i < 100; i++) {
	    matches = locator.getRegistrar().lookup(template, 10);
	    if (matches.totalMatches == count)
		break;
	    Thread.sleep(100);
	}
	assertEquals(count, matches.totalMatches);
	return matches;
    }

    @Test
    public void joinsLookupAndServesTheCamerasPicture() throws Exception {
	AXISSurrogate surrogate = new AXISSurrogate();
	// A 60 s keep-alive period keeps keep-alive calls out of this test's run.
	surrogate.activate(new Host(surrogate, locator), new AXISInterconnectContext(60000));
	ServerSocket camera = new Loopback().createServerSocket(80);
	byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
	new Thread(() -> Camera.serve(camera, picture)).start();
	try {
	    ServiceItem item = matches(1).items[0];
	    AXISServiceProxy proxy = (AXISServiceProxy) item.service;
	    assertEquals("AXIS 200+", proxy.getDescription());
	    assertEquals(Arrays.asList(new ServiceInfo("AXIS Surrogate Service", "DSTC", "DSTC",
						       "Madison 1.0", null, null),
				       new BasicServiceType("AXISService")),
			 Arrays.asList(item.attributeSets));
	    // The second lookup hands back another copy of the proxy, so equals and hashCode must hold
	    // across copies and not by identity.
	    Object again = matches(1).items[0].service;
	    assertEquals(proxy, again);
	    assertEquals(proxy.hashCode(), again.hashCode());
	    assertArrayEquals(picture, proxy.exec("fullsize"));
	    camera.close();
	    // With the camera's socket closed, exec must report the failure as a RemoteException.
	    assertThrows(RemoteException.class, () -> proxy.exec("fullsize"));
	} finally {
	    camera.close();
	    // Deactivating here removes the registration, which the next test's matches(1) relies on.
	    surrogate.deactivate();
	}
    }

    @Test
    public void execReadsOneHttpResponseAndClosesItsConnection() throws Exception {
	ServerSocket camera = new Loopback().createServerSocket(80);
	byte[] picture = {(byte) 0xFF, (byte) 0xD8, 4, 5, (byte) 0xFF, (byte) 0xD9};
	FutureTask<Boolean> closedByClient = new FutureTask<>(() -> {
		try (Socket sock = camera.accept()) {
		    BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
		    String request = in.readLine();
		    while (!in.readLine().isEmpty());
		    OutputStream out = sock.getOutputStream();
		    // The reply is HTTP/1.1 and gives Content-Length 6, the picture's length, so exec must
		    // stop after those bytes and not wait for the stream to end.
		    out.write(("HTTP/1.1 200 OK\r\nDate: Fri, 18 Dec 2026 00:00:00 GMT\r\nServer: camera\r\n"
			       + "Content-Type: image/jpeg\r\nContent-Length: 6\r\n\r\n").getBytes());
		    out.write(picture);
		    // an HTTP/1.1 request keeps the connection open; an HTTP/1.0 one ends with the picture
		    if (request.endsWith("HTTP/1.0"))
			sock.shutdownOutput();
		    // If the client keeps the connection open, this read times out and get() throws, which
		    // fails the test.
		    sock.setSoTimeout(3000);
		    return in.read() == -1;
		}
	    });
	new Thread(closedByClient).start();
	try {
	    // Called on a surrogate that was never activated, so exec needs no host.
	    assertArrayEquals(picture, new AXISSurrogate().exec("fullsize"));
	    assertTrue(closedByClient.get());
	} finally {
	    camera.close();
	}
    }

    @Test
    public void destroyThroughTheAdminDeactivatesAndLeavesLookup() throws Exception {
	AXISSurrogate surrogate = new AXISSurrogate();
	Host host = new Host(surrogate, locator);
	surrogate.activate(host, new AXISInterconnectContext(60000));
	AXISServiceProxy proxy = (AXISServiceProxy) matches(1).items[0].service;
	((DeviceServiceAdmin) proxy.getAdmin()).destroy();
	// Destroy through the admin must reach the host as a cancel. matches(0) then waits for the
	// registration to leave lookup.
	assertTrue(host.awaitCancel(5000));
	matches(0);
    }

    @Test
    public void skeletonRejectsCallsItDoesNotKnow() {
	AXISSurrogate_Skel skeleton = new AXISSurrogate_Skel();
	AXISSurrogate surrogate = new AXISSurrogate();
	// With a negative opnum, the hash names the method, so an unknown hash is an
	// UnmarshalException. A nonnegative opnum whose hash the skeleton does not accept is a
	// SkeletonMismatchException. Opnum 2 with this other hash is expected to give an
	// UnmarshalException.
	assertThrows(UnmarshalException.class, () -> skeleton.dispatch(surrogate, null, -1, 42L));
	assertThrows(SkeletonMismatchException.class,
		     () -> skeleton.dispatch(surrogate, null, 0, 42L));
	assertThrows(UnmarshalException.class,
		     () -> skeleton.dispatch(surrogate, null, 2, -8528417666449855156L));
    }
}
