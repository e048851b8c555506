package com.talribex.networkfinder;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class NetworkFinder {
    private static final String TAG = "HR.NetworkFinder";
    private static final int TIMEOUT = 180;
    private static final int THREAD_POOL_SIZE = 16;
    public final static String protocol = "http";

    public interface Callback {
        void onComplete();
    }

    public static void findNearbyTcpListeners(String myIpAddress, int port, Callback callback) {
        String subnet = myIpAddress.substring(0, myIpAddress.lastIndexOf('.'));
        findTcpListenersBlocking(subnet, port, callback);
    }

    /**
     * Probes hosts .1 to .254 on 16 threads and blocks until every probe ends. The callback fires
     * once for each host that passes the HTTP check, so it may run several times and on pool
     * threads.
     */
    public static void findTcpListenersBlocking(String subnet, final int port, final Callback callback) {
        final ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

        for (int i = 1; i <= 254; i++) {
            final String ip = subnet + "." + i;
            try {
                // With a numeric address string, getByName does no DNS lookup.
                final InetAddress address = InetAddress.getByName(ip);
                threadPool.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        try {
                            try(Socket s = new Socket()) {
                                // TIMEOUT is in milliseconds for both the reachability check and
                                // the connect. A silent host costs about 180 + 180 = 360 ms before
                                // the HTTP check.
                                if (address.isReachable(TIMEOUT)) {
                                    s.connect(new InetSocketAddress(address, port), TIMEOUT);
                                    if (s.isConnected()) {
                                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                                            Log.d(TAG, "Found TCP listener at: " + ip);
                                        }

                                        if (testHttpPort(ip, port)) {
                                            if (Log.isLoggable(TAG, Log.DEBUG)) {
                                                Log.d(TAG, "Found HTTP server at: " + ip);
                                            }

                                            callback.onComplete();
                                            return true;
                                        }
                                    }
                                }
                            }
                        } catch (SocketTimeoutException timeout) {
                            return false;
                        } catch (IOException ex) {
                            return false;
                        }

                        return false;
                    }
                });
            } catch (IOException ignored) {
            }
        }

        // shutdown still runs the probes already queued but accepts no new ones. The following
        // wait gives them up to 8000 seconds.
        threadPool.shutdown();

        try {
            threadPool.awaitTermination(8000, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean testHttpPort(String host, int port) {
        try {
            // Success only means the connection opened within 400 ms. The response is never read.
            URLConnection connection = new URL(protocol, host, port, "ping").openConnection();
            connection.setConnectTimeout(400);
            connection.connect();
            ((HttpURLConnection) connection).disconnect();

            return true;
        } catch (Exception exception) {
            Log.e(TAG, "?", exception);
            return false;
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or null if there
     * is none or enumeration fails.
     */
    public static String getMyIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        return null;
    }
}
