package com.zalvebex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalvebex.ads.adapters.AdAdapter;

import org.junit.Test;

import java.util.Arrays;

/** J5: loading the current zone's waterfall. */
public class AdLoaderTest extends AdTestBase {

    @Test
    public void walksTheWaterfallAndStopsOnceAnAdArrives() throws Exception {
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
        manager.loadAdsForCurrentAdZone(1000, true);
        idleFor(5000);
        assertTrue(events.contains("reportAdProviderAskedToLoad 3 7"));
    }

    @Test
    public void aLoadedAdExpiresAfterItsExpirySeconds() throws Exception {
        AdManager manager = startManager("<p id=\"5\" class=\"" + ExpiringAdapter.class.getName() + "\" enabled=\"1\"/>",
                "<a t=\"5\" expires=\"1\"/>", 5);
        manager.loadAdsForCurrentAdZone(100, true);
        idleFor(100);
        assertEquals(Arrays.asList("reportAdProviderAskedToLoad 5 7", "reportCheckAdSuccess 7"), events);
        assertTrue(manager.isAdAvailable());
        Thread.sleep(1100);
        assertFalse(manager.isAdAvailable());
    }

    /** An adapter that relies on the base class for settings and availability, as an adapter writer's may. */
    public static class ExpiringAdapter extends AdAdapter {
        public ExpiringAdapter(Context context, int id) {
            super(context, id);
        }

        @Override public boolean isCapableOfLoading() { return true; }
        @Override public boolean loadAd() { return true; }
        @Override public boolean displayAd() { return false; }
        @Override public String getName() { return "Expiring"; }
        @Override public APIVersion providerVersion() { return new APIVersion(1, 0); }
        @Override public APIVersion adapterVersion() { return new APIVersion(1, 0); }
        @Override public APIVersion minimumAPIVersion() { return new APIVersion(1, 0); }
    }
}
