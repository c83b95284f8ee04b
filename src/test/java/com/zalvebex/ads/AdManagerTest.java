/*
 * Tests AdManager through AdTestBase's recorded events: which adapters get built from the provider
 * configs and the SDK version, how ad configs override provider ids, zone fallback, which
 * availability error wins, display at once or after waiting, skipping a provider whose display
 * fails, and how adapter listener calls become reporter and listener events.
 */
package com.zalvebex.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvebex.al.sdk.AppLovinSdkUtils;
import com.zalvebex.fuseapi.FuseAPI;
import com.zalvebex.util.FuseProviderError;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/** Building a manager, settings, zones, availability now, display and ad events. */
public class AdManagerTest extends AdTestBase {

    @Test
    public void createsOnlyEnabledAdaptersThatPassTheVersionChecks() throws Exception {
        // Only 1 and 8 should be built: 2 is disabled, 3 names a missing class, and the version
        // attributes of 4 through 7 reject them while those of 8 pass.
        AdManager manager = startManager(
                provider(1, "AerServAdAdapter", "mraid=\"1\"")
                + "<p id=\"2\" class=\"" + ADAPTERS + "AirPushAdAdapter\" enabled=\"0\"/>"
                + "<p id=\"3\" class=\"com.example.Missing\" enabled=\"1\"/>"
                + provider(4, "AppLovinAdAdapter", "min_ver=\"1.1\"")
                + provider(5, "ApplifierAdAdapter", "max_ver=\"0.9\"")
                + provider(6, "AdColonyAdAdapter", "abl=\"1.0\"")
                + provider(7, "AdColonyAdAdapter", "pbl=\"2.1.2,2.1.3\"")
                + provider(8, "AppLovinAdAdapter", "min_ver=\"1.0\" max_ver=\"1.0.0\" abl=\"0.9\" pbl=\"2.1.2\""),
                "", 1, 8);

        assertEquals(new TreeSet<Integer>(Arrays.asList(1, 8)), new TreeSet<Integer>(AdManager.getAvailableAdProviders()));
        assertEquals("Aerserv", manager._getProviders().get(1));
        assertEquals("AppLovin", manager._getProviders().get(8));
        // The attribute mraid="1" puts provider 1 on the list of providers requiring ads.
        assertEquals("the mraid flag reached the adapter", Arrays.asList(1), manager.getProvidersRequiringAds());

        APIVersion sdk = FuseAPI.sdkVersion;
        // sdkVersion is static, so it is lowered only inside try and restored in finally, which
        // keeps later tests unaffected.
        try {
            FuseAPI.sdkVersion = new APIVersion(1, 37, 0);
            startManager(provider(1, "AerServAdAdapter", "") + provider(2, "AirPushAdAdapter", ""), "", 1, 2);
            assertEquals("AerServ needs SDK 1.38", Arrays.asList(2), AdManager.getAvailableAdProviders());
        } finally {
            FuseAPI.sdkVersion = sdk;
        }
    }

    @Test
    public void adConfigValuesOverrideProviderIdsThenTheZoneLoads() throws Exception {
        HashMap<String, AdZone> zones = new HashMap<String, AdZone>();
        zones.put("default", new AdZone(7, "default", new int[]{3, 4}));
        // Both providers give ids; the ad config for 3 overrides its sdk key by attribute, and the
        // one for 4 adds a zone id as a child element.
        AdManager manager = startManager(
                provider(3, "AppLovinAdAdapter", "", "applovin_sdk_key=fromProvider")
                + provider(4, "ApplifierAdAdapter", "", "applifier_id=0042"),
                "<a t=\"3\" applovin_sdk_key=\"fromAd\"/><a t=\"4\"><applifier_zone_id>video</applifier_zone_id></a>", zones);
        // updateSettings has loaded the zone with the merged settings
        assertEquals("fromAd", AppLovinSdkUtils.sdkKey);
        assertTrue(manager.isAdAvailable());
        assertTrue("id from the provider, zone from the ad config", adapters.get(4).isCapableOfLoading());
    }

    @Test
    public void zonesFallBackToDefault() throws Exception {
        HashMap<String, AdZone> zones = new HashMap<String, AdZone>();
        zones.put("main", new AdZone(7, "Main", new int[]{3, 1}));
        zones.put("default", new AdZone(1, "default", null));
        AdManager manager = startManager("", "", zones);

        assertEquals("main", manager.getCurrentAdZone().name);
        assertEquals(7, manager.getCurrentAdZoneId());
        // An unknown zone name falls back to the default zone, id 1.
        manager.setAdZone("unknown");
        assertEquals(1, manager.getCurrentAdZoneId());
        assertArrayEquals(new int[]{3, 1}, manager._getWaterfall("main"));
        assertEquals(new TreeSet<String>(Arrays.asList("default", "main")), new TreeSet<String>(Arrays.asList(manager._getAdZones())));

        // Empty zones and null configs leave no current zone, which reports id 0.
        manager.updateSettings(activity, new HashMap<String, AdZone>(), null, null);
        assertNull(manager.getCurrentAdZone());
        assertEquals(0, manager.getCurrentAdZoneId());
    }

    @Test
    public void availabilityErrorsFollowTheirPrecedence() throws Exception {
        HashMap<String, AdZone> zones = new HashMap<String, AdZone>();
        zones.put("empty", new AdZone(1, "empty", new int[]{99}));
        zones.put("rtn", new AdZone(2, "rtn", new int[]{2, 1}));
        zones.put("nofill", new AdZone(3, "nofill", new int[]{3, 2}));
        zones.put("timeout", new AdZone(4, "timeout", new int[]{3, 5}));
        zones.put("ready", new AdZone(5, "ready", new int[]{3, 4}));
        // Providers 1, 2, 3 and 5 are made to lack ads, 2 reports no fill and 5 cannot load, so
        // each zone below hits a different error case.
        AdManager manager = startManager(testProvider(1, "rtn=\"1\"") + testProvider(2, "") + testProvider(3, "")
                + testProvider(4, "") + testProvider(5, "fusead=\"1\""), "", zones);
        for (int id : new int[]{1, 2, 3, 5}) ((TestAdapter) adapters.get(id)).hasAd = false;
        adapters.get(2).error = FuseProviderError.PROVIDER_NO_FILL;
        ((TestAdapter) adapters.get(5)).capable = false;

        // Expected results: empty lists only the unknown id 99; in rtn no provider has an ad and
        // the rtn one wins over 2's no fill; nofill gives 2's no fill; timeout has no error to
        // give; ready reaches provider 4's ad; and none is not a zone, with no default to fall
        // back to.
        String[] expected = {"empty CHECKAD_WATERFALL_EMPTY", "rtn CHECKAD_NO_FILL_RTN", "nofill CHECKAD_NO_FILL",
                "timeout CHECKAD_WATERFALL_TIMEOUT", "ready null", "none CHECKAD_WATERFALL_EMPTY"};
        for (String zoneAndError : expected) {
            String zone = zoneAndError.split(" ")[0];
            manager.setAdZone(zone);
            assertEquals(zoneAndError, zone + " " + manager.isAdAvailableWithError());
        }
        // The last zone set was the unknown "none", so no providers are required.
        assertNull(manager.getProvidersRequiringAds());
        manager.setAdZone("timeout");
        // Provider 5 is a fuse ad that cannot load and lacks an ad, so the timeout zone requires
        // ads from it.
        assertEquals("a fuse ad that can't load by itself", Arrays.asList(5), manager.getProvidersRequiringAds());
    }

    @Test
    public void displaysAtOnceAndRefusesASecondRequest() throws Exception {
        AdManager manager = startManager(provider(3, "AppLovinAdAdapter", "", "applovin_sdk_key=key"), "", 3);
        manager.loadAdsForCurrentAdZone();
        idle();
        events.clear();

        // An ad is loaded, so display starts at once; a second call while that request is active
        // returns false.
        assertTrue(manager.displayAd(5000, 1000));
        assertTrue(manager.hasActiveDisplayRequest());
        assertFalse(manager.displayAd(5000, 1000));
        idle();
        assertEquals(Arrays.asList("reportAdDisplayRequested 0 7", "reportAdDisplayRequested 3 7",
                "reportAdViewed 3 7", "adDidDisplay 3", "reportAdCompleted 3 7", "adDidComplete 3 main",
                "reportAdClosed 3 7", "adDidClose 3 main"), events);
        idleFor(2000);
        assertFalse(manager.hasActiveDisplayRequest());
    }

    @Test
    public void waitsForAnAdOrTimesOut() throws Exception {
        AdManager manager = startManager(provider(3, "AppLovinAdAdapter", "", "applovin_sdk_key=key"), "", 3);
        // No ad is loaded yet, so the call returns false; after idling, provider 3's ad is
        // displayed within the wait.
        assertFalse(manager.displayAd(5000, 1000));
        idle();
        assertTrue(events.contains("adDidDisplay 3"));

        manager = startManager(provider(3, "AppLovinAdAdapter", "", "applovin_sdk_key="), "", 3);
        // With an empty key no ad comes, so the request is still active at 2900 ms and reports the
        // timeout at 3000 ms.
        assertFalse(manager.displayAd(3000, 1000));
        idleFor(2900);
        assertTrue(manager.hasActiveDisplayRequest());
        idleFor(100);
        assertTrue(events.contains("adCouldNotBeDisplayedWithinTimeout 3000 main"));
        assertFalse(manager.hasActiveDisplayRequest());
    }

    @Test
    public void aProviderThatFailsToDisplayIsSkippedForTheNext() throws Exception {
        // Provider 1's empty placement id makes its display fail with no fill, so the display
        // moves on to provider 3.
        AdManager manager = startManager(provider(1, "AerServAdAdapter", "", "aerserv_placement_id=")
                + provider(3, "AppLovinAdAdapter", "", "applovin_sdk_key=key"), "", 1, 3);
        manager.loadAdsForCurrentAdZone(100, false);
        idleFor(1000);
        events.clear();

        assertTrue(manager.displayAd(5000, 1000));
        // The display answer comes from another thread, so the test waits for the event instead of
        // idling just once.
        waitForEvent("adDidDisplay 3");
        List<String> expected = Arrays.asList("reportAdDisplayRequested 1 7", "reportAdDisplayRequested 0 7",
                "reportAdDisplayRequested 3 7", "reportShowAdFailed 1 7 PROVIDER_NO_FILL", "reportAdViewed 3 7");
        assertEquals(expected, events.subList(1, 6));
    }

    @Test
    public void adEventsReachTheReporterAndListenerAndCloseFiresOnce() throws Exception {
        // Provider 1 is rewarded and a fuse ad, so it also gets fuse ad reports; provider 2 is an
        // rtn provider.
        AdManager manager = startManager(testProvider(1, "rewarded=\"1\" fusead=\"1\"") + testProvider(2, "rtn=\"1\""), "", 1, 2);
        TestAdapter ad = (TestAdapter) adapters.get(1);
        TestAdapter rtn = (TestAdapter) adapters.get(2);
        assertTrue(manager.displayAd(1000, 100));
        events.clear();

        ad.getListener().onAdDisplayed(ad);
        ad.getListener().onAdClicked(ad);
        ad.getListener().onAdSkipped(ad);
        ad.getListener().onAdCompleted(ad);
        ad.getListener().onRewardedVideoCompleted(ad);
        // The rtn provider's reward completion and load failure leave no event in the expected
        // list.
        rtn.getListener().onRewardedVideoCompleted(rtn);
        ad.getListener().onWillLeaveApp(ad);
        rtn.getListener().onAdFailedToLoad(rtn);
        ad.error = FuseProviderError.PROVIDER_TIMED_OUT;
        ad.getListener().onAdFailedToLoad(ad);
        // A close with a null adapter followed by one with the adapter gives a single close report
        // and a single listener call.
        ad.getListener().onAdClosed(null);
        ad.getListener().onAdClosed(ad);
        assertEquals(Arrays.asList("reportAdViewed 1 7", "reportFuseAdDisplayed 1 -1", "adDidDisplay 1",
                "reportAdClicked 1 7", "reportFuseAdClicked 1 -1", "adWasClicked 1", "reportAdSkipped 1 7",
                "reportAdCompleted 1 7", "adDidComplete 1 main", "reportRewardedVideoCompleted 1 7",
                "rewardedVideoDidComplete 1 main", "adWillLeaveApp 1", "reportProviderLoadFail 1 7 PROVIDER_TIMED_OUT",
                "reportAdClosed 1 7", "adDidClose 1 main"), events);

        // After 2000 ms the display request has ended, and the same two closes still give one
        // report pair for the known adapter.
        idleFor(2000);
        events.clear();
        ad.getListener().onAdClosed(null);
        ad.getListener().onAdClosed(ad);
        assertEquals("without a request a known adapter's close is reported",
                Arrays.asList("reportAdClosed 1 7", "adDidClose 1 main"), events);
    }
}
