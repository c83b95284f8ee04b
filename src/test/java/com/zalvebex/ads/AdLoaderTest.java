/*
 * Tests the waterfall walk of loadAdsForCurrentAdZone through the recorded events: providers that
 * can't load are skipped, each provider that is asked gets the interval before the next one, the
 * walk stops once an ad arrives, and a loaded ad expires.
 */
package com.zalvebex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** Loading the current zone's waterfall. */
public class AdLoaderTest extends AdTestBase {

    @Test
    public void walksTheWaterfallAndStopsOnceAnAdArrives() throws Exception {
        // Provider 1 has no ids and provider 2 only times out, so provider 3 brings the ad and
        // provider 4 should never be reached.
        AdManager manager = startManager(
                provider(1, "AerServAdAdapter", "")
                + provider(2, "AdColonyAdAdapter", "", "adcolony_app_id=app", "adcolony_zone_id=unfilled", ADCOLONY_ZONE_IDS)
                + provider(3, "AppLovinAdAdapter", "", "applovin_sdk_key=key")
                + provider(4, "ApplifierAdAdapter", "", "applifier_id=42", "applifier_zone_id=video"),
                "", 1, 2, 3, 4);

        manager.loadAdsForCurrentAdZone(1000, false);
        idle();
        assertEquals(Arrays.asList("reportAdProviderNotReadyToLoad 1 7", "reportProviderLoadFail 1 7 PROVIDER_ADAPTER_ERROR",
                "reportAdProviderAskedToLoad 2 7"), events);
        events.clear();
        // After the 1000 ms interval, provider 2 is reported as timed out and the walk moves on to
        // provider 3, which loads at once.
        idleFor(1000);
        assertEquals(Arrays.asList("reportProviderLoadFail 2 7 PROVIDER_TIMED_OUT", "reportAdProviderAskedToLoad 3 7",
                "reportCheckAdSuccess 7", "adIsReady 3 true", "reportProviderLoadSuccess 3 7"), events);
        events.clear();
        idleFor(5000);
        assertEquals("the loader stopped: provider 4 is never asked", Arrays.asList(), events);
        assertTrue(manager.isAdAvailable());

        // An ad already there counts as loaded and is not asked for again, unless forced
        manager.loadAdsForCurrentAdZone(1000, false);
        idleFor(5000);
        assertFalse(events.contains("reportAdProviderAskedToLoad 3 7"));
        // Passing true for force asks provider 3 again, although its ad is already there.
        manager.loadAdsForCurrentAdZone(1000, true);
        idleFor(5000);
        assertTrue(events.contains("reportAdProviderAskedToLoad 3 7"));
    }

    @Test
    public void aLoadedAdExpiresAfterItsExpirySeconds() throws Exception {
        AdManager manager = startManager(testProvider(5, ""),
                "<a t=\"5\" expires=\"1\"/>", 5);
        manager.loadAdsForCurrentAdZone(100, true);
        idleFor(100);
        assertEquals(Arrays.asList("reportAdProviderAskedToLoad 5 7", "reportCheckAdSuccess 7"), events);
        assertTrue(manager.isAdAvailable());
        // Sleeps in real time past the one-second expiry instead of advancing the looper clock.
        Thread.sleep(1100);
        assertFalse(manager.isAdAvailable());
    }
}
