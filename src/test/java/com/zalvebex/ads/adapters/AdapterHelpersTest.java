/*
 * Checks helpers that AdAdapter gives its subclasses. A beacon URL in an ad config is requested
 * over HTTP when the ad is displayed, and the answer is logged. isTablet follows the screen size
 * qualifier. The beacon test runs a local HTTP server and polls for both the request and the log
 * line, because both arrive after displayAd returns.
 */
package com.zalvebex.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalvebex.ads.AdManager;
import com.zalvebex.ads.AdTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Helpers that AdAdapter gives adapter writers. */
public class AdapterHelpersTest extends AdTestBase {

    @Test
    public void anAdaptersBeaconRequestReachesTheServer() throws Exception {
        // With a capacity of one, the handler records only the first request line, and add would
        // throw on a second one.
        BlockingQueue<String> requests = new ArrayBlockingQueue<String>(1);
        // Port 0 lets the system choose a free port, which is read back below to build the beacon
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // Status 204 with a length of -1 sends headers only, with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String beacon = "http://127.0.0.1:" + server.getAddress().getPort() + "/view?ad=9";
            // The beacon sits under the view type in the ad config, so displaying the ad should
            // trigger the request.
            AdManager manager = startManager(testProvider(1, ""),
                    "<a t=\"1\"><beacons><b type=\"view\">" + beacon + "</b></beacons></a>", 1);
            assertTrue(manager.displayAd(1000, 100));
            assertEquals("GET /view?ad=9", requests.poll(10, TimeUnit.SECONDS));
            String answered = "Request to beacon: " + beacon + " | 204";
            // Polls the AdAdapter log for up to about five seconds (500 rounds of 10 ms) until the
            // line with the beacon and status 204 appears.
            for (int i = 0; i < 500 && ShadowLog.getLogsForTag("AdAdapter").stream().noneMatch(log -> log.msg.equals(answered)); i++) {
                Thread.sleep(10);
            }
            assertTrue(ShadowLog.getLogsForTag("AdAdapter").stream().anyMatch(log -> log.msg.equals(answered)));
        } finally {
            server.stop(0);
        }
        // Counted after the server has stopped; exactly five entries are expected under this tag.
        assertEquals("sendRequestForBacon logs its picture", 5, ShadowLog.getLogsForTag("BACON").size());
    }

    /**
     * On Robolectric's default screen, the adapter with id 1 is not a tablet.
     */
    @Test
    public void aPhoneIsNoTablet() throws Exception {
        startManager(testProvider(1, ""), "", 1);
        assertFalse(adapters.get(1).isTablet());
    }

    /**
     * The xlarge qualifier gives a large screen, which isTablet must report as a tablet.
     */
    @Test
    @Config(qualifiers = "xlarge")
    public void aLargeScreenIsATablet() throws Exception {
        startManager(testProvider(1, ""), "", 1);
        assertTrue(adapters.get(1).isTablet());
    }
}
