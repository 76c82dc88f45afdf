/*
 * Checks that keep-alive calls drive cancellation. With a 100 ms period and a camera socket open,
 * no cancel comes within 1 s. Once that socket closes, the host must be cancelled within 2 s.
 */
package axis.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import axis.standin.Host;
import axis.standin.Loopback;
import axis.surrogate.AXISSurrogate;

import java.net.ServerSocket;

import org.junit.Test;

public class AXISInterconnectContextTest {

    @Test
    public void keepAliveCancelsTheActivationOnceTheCameraStopsAnswering() throws Exception {
	ServerSocket camera = new Loopback().createServerSocket(80);
	AXISSurrogate surrogate = new AXISSurrogate();
	Host host = new Host(surrogate);
	surrogate.activate(host, new AXISInterconnectContext(100));
	assertFalse(host.awaitCancel(1000));
	camera.close();
	assertTrue(host.awaitCancel(2000));
	host.getDiscoveryManager().terminate();
    }
}
