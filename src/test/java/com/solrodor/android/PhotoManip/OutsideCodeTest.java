/*
 * Checks the two ad-config fetchers that PhotoLauncher and PhotoBrowser register with
 * com.adwhirl.h, plus the vendored exmobwin cipher and network monitor. Each fetcher is called on
 * its own worker thread against a loopback HTTP server on port 80 that records each request, so
 * the test can compare the host and query of every call. tearDown stops the server, clears the
 * registered fetcher and resets PhotoLauncher.TAG_MARKER, so each test starts with no fetcher and
 * the default marker.
 */
package com.solrodor.android.PhotoManip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.exmobwin.core.XxteaCipher;
import com.tencent.exmobwin.net.NetworkMonitor;

import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Issue 8: the ad-config fetchers and the vendored exmobwin network/cipher part. */
@RunWith(RobolectricTestRunner.class)
public class OutsideCodeTest {

    /**
     * Set only by serve and stays null until a bind succeeds; serve's retry loop and tearDown both
     * test for null.
     */
    private HttpServer server;
    /**
     * Each entry is the Host header followed by the request URI, in arrival order.
     */
    private final List<String> requests = new ArrayList<String>();

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        // Cleared because an activity registers its fetcher only when none is registered, so a
        // leftover fetcher would change what a later test gets back.
        com.adwhirl.h.a(null);
        PhotoLauncher.TAG_MARKER = "@tag@";
    }

    /** Plays the ad SDK's config thread: calls the registered fetcher off the main thread. */
    private static String fetch(final com.adwhirl.i fetcher) throws Exception {
        // get() blocks until the fetcher returns, so any exception it throws reaches the test;
        // shutdown in finally lets the worker thread end.
        ExecutorService sdkThread = Executors.newSingleThreadExecutor();
        try {
            return sdkThread.submit(new Callable<String>() {
                public String call() { return fetcher.a(); }
            }).get();
        } finally {
            sdkThread.shutdown();
        }
    }

    /** Serves query.php on port 80 of this machine; the hosts file of the test JVM points config.example and adconfig.example here. */
    private void serve(final String body) throws Exception {
        // Retries every 200 ms while the bind fails and rethrows the BindException once 60 s have
        // passed.
        for (long end = System.currentTimeMillis() + 60000; server == null; Thread.sleep(200)) {
            try { // port 80 may be held for a moment by another test run on this machine
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        server.createContext("/query.php", exchange -> {
            // The Host header is recorded because both host names reach this same server, so the
            // URI alone would not show which one was asked.
            requests.add(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
            byte[] bytes = body.getBytes("UTF-8");
            // The declared length is the UTF-8 byte count, not the character count, so the client
            // reads the whole body.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @Test
    public void registeredFetchersSendTheQueryAndReturnTheBody() throws Exception {
        // The body has line breaks, so the assertions also check that a fetcher keeps every line
        // and the trailing newline.
        serve("{\"rations\":[]}\nline 2\n");
        com.adwhirl.h.a(null);
        Robolectric.buildActivity(PhotoLauncher.class).create();
        com.adwhirl.i launcherFetcher = com.adwhirl.h.a();
        assertTrue(launcherFetcher instanceof AdWhirlConfigFetcher);
        String query = "/query.php?package_name=com.solrodor.android.PhotoManiptlpq&version_number=1&locale=" + Locale.getDefault();

        assertEquals("{\"rations\":[]}\nline 2\n", fetch(launcherFetcher));
        // After the marker changes, the same fetcher's next request gains the extra1=market7
        // parameter, as the second expected request shows.
        PhotoLauncher.TAG_MARKER = "market7";
        assertEquals("{\"rations\":[]}\nline 2\n", fetch(launcherFetcher));
        // PhotoBrowser registers its own fetcher when the launcher has not registered one
        com.adwhirl.h.a(null);
        Robolectric.buildActivity(PhotoBrowser.class).create();
        assertTrue(com.adwhirl.h.a() instanceof AdConfigFetcher);
        assertEquals("{\"rations\":[]}\nline 2\n", fetch(com.adwhirl.h.a()));

        // Two requests to adconfig.example come from the launcher's fetcher, and the last one, to
        // config.example, comes from the browser's fetcher.
        assertEquals(Arrays.asList("adconfig.example" + query, "adconfig.example" + query + "&extra1=market7",
                "config.example" + query), requests);
    }

    @Test
    public void fetchWithNothingListeningGivesEmptyText() throws Exception {
        // get() without create registers no fetcher, so each fetcher is built directly; no server
        // is running, and each fetch must return empty text rather than throw.
        PhotoLauncher launcher = Robolectric.buildActivity(PhotoLauncher.class).get();
        assertEquals("", fetch(new AdWhirlConfigFetcher(launcher)));
        assertEquals("", fetch(new AdConfigFetcher(Robolectric.buildActivity(PhotoBrowser.class).get())));
    }

    @Test
    public void xxteaRoundTripsShortAndMultiBlockInputs() {
        // Covers empty input, a text shorter than one block and a multi-block text with non-ASCII
        // characters; every output must be a multiple of 8 bytes.
        for (String text : new String[] { "", "abc", "A longer text, over several 8-byte blocks: äöü ✓" }) {
            byte[] sealed = XxteaCipher.encryptString(text);
            assertEquals(0, sealed.length % 8);
            assertEquals(text, XxteaCipher.decryptToString(sealed));
        }
        byte[] plain = "seven b".getBytes();
        byte[] sealed = XxteaCipher.encryptBytes(plain);
        // Seven bytes pad to one 8-byte block, and its first seven bytes must differ from the
        // input.
        assertFalse(Arrays.equals(Arrays.copyOf(sealed, plain.length), plain));
        assertArrayEquals(plain, XxteaCipher.decryptBytes(sealed));
        byte[] many = new byte[30];
        // 30 bytes is not a multiple of 8; i * 37 wraps when cast to byte.
        for (int i = 0; i < many.length; i++) many[i] = (byte) (i * 37);
        assertArrayEquals(many, XxteaCipher.decryptBytes(XxteaCipher.encryptBytes(many)));
    }

    @Test
    public void networkMonitorReportsChangesAndReadsConnectivity() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkMonitor monitor = new NetworkMonitor(context);
        // The expected type is 1 for this connected Wi-Fi network, and 0 once no network is
        // active.
        assertEquals(1, NetworkMonitor.getNetworkType(context));
        assertTrue(monitor.isNetworkAvailable());

        final List<Boolean> changes = new ArrayList<Boolean>();
        monitor.setListener(connected -> changes.add(connected));
        monitor.register();
        // With EXTRA_NO_CONNECTIVITY set the listener gets false; the next broadcast, without the
        // extra, gives true.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // Broadcasts are delivered on the main looper, so without idle() the listener would not
        // have run yet.
        shadowOf(Looper.getMainLooper()).idle();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, true), changes);

        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, NetworkMonitor.getNetworkType(context));
        assertFalse(monitor.isNetworkAvailable());
        monitor.unregister();
        // After unregister this broadcast must not reach the listener, so the list keeps its two
        // entries.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, changes.size());
    }
}
