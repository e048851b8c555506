/*
 * Checks NetworkFinder against real sockets. Servers bound to two addresses in 127.0.0.x are the
 * hosts the subnet scan should report, a server that is started and then stopped gives an open and
 * then a closed port, and the device's own address is compared with what the network interfaces
 * list.
 */
package com.talribex.networkfinder;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

// Every address here is a loopback one.
@RunWith(RobolectricTestRunner.class)
public class NetworkFinderTest {

    private static HttpServer serve(String host, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.start();
        return server;
    }

    @Test
    public void callbackFiresOnceForEachHttpHostOfTheSubnet() throws Exception {
        HttpServer first = serve("127.0.0.7", 0);
        int port = first.getAddress().getPort();
        // The second server reuses the first one's port because the scan checks a single port on
        // every address.
        HttpServer second = serve("127.0.0.42", port);
        AtomicInteger found = new AtomicInteger();
        try {
            NetworkFinder.findNearbyTcpListeners("127.0.0.1", port, found::incrementAndGet);
        } finally {
            first.stop(0);
            second.stop(0);
        }
        assertEquals(2, found.get());
    }

    @Test
    public void httpPortTestTellsWhetherAConnectionOpens() throws Exception {
        HttpServer server = serve("127.0.0.1", 0);
        int port = server.getAddress().getPort();
        assertTrue(NetworkFinder.testHttpPort("127.0.0.1", port));
        server.stop(0);
        assertFalse(NetworkFinder.testHttpPort("127.0.0.1", port));
    }

    @Test
    public void myIpAddressIsAnInterfacesNonLoopbackIpv4() throws Exception {
        String ip = NetworkFinder.getMyIpAddress();
        boolean any = false;
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                any |= address instanceof Inet4Address && !address.isLoopbackAddress();
            }
        }
        // The result must be null exactly when no interface has a non-loopback IPv4 address, so
        // the test holds on machines with and without a network.
        assertEquals(any, ip != null);
        if (ip != null) {
            InetAddress address = InetAddress.getByName(ip);
            assertTrue(address instanceof Inet4Address && !address.isLoopbackAddress());
            assertNotNull(NetworkInterface.getByInetAddress(address));
        }
    }
}
