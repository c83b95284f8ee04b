/*
 * Drives each bundled adapter (AdColony, AerServ, AirPush, AppLovin and Applifier) through an
 * AdManager from AdTestBase.startManager, checking the order of reporter and listener events in
 * the shared events list. Each test first shows an ad from a provider given its ids. Most tests
 * then restart the manager with ids missing, empty or unfilled and check the adapter's error.
 * loadAndDisplay clears events at each stage, so the caller sees only what follows the display
 * request. shownFully builds the expected order for an ad watched to the end.
 */
package com.zalvebex.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.zalvebex.ac.AdColonyAd;
import com.zalvebex.ads.AdManager;
import com.zalvebex.ads.AdTestBase;
import com.zalvebex.ap.Prm;
import com.zalvebex.util.FuseCheckAdError;
import com.zalvebex.util.FuseProviderError;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each bundled adapter over its SDK, driven by an AdManager. */
public class AdaptersTest extends AdTestBase {
    /**
     * Attribute text that provider(...) places in the provider element to mark it rewarded.
     */
    private static final String REWARDED = "rewarded=\"1\"";

    /** Loads the zone, displays, and returns the events of the display after the display requests. */
    private List<String> loadAndDisplay(AdManager manager, int id) throws Exception {
        manager.loadAdsForCurrentAdZone(1000, true);
        idle();
        // The adapter must be ready before display; afterwards exactly two display requests are
        // expected, first for id 0 and then for the adapter's id.
        assertTrue(events.contains("adIsReady " + id + " true"));
        events.clear();
        assertTrue(manager.displayAd(1000, 100));
        assertEquals(Arrays.asList("reportAdDisplayRequested 0 7", "reportAdDisplayRequested " + id + " 7"), events);
        events.clear();
        // The live shared list is returned, not a copy, so events that arrive after return still
        // land in it; this is why callers idle() before comparing.
        return events;
    }

    /**
     * Expected order: viewed, displayed, completed, then for rewarded ads the rewarded completion,
     * and the close last. For example, shownFully(3, true) gives eight entries, ending with
     * "adDidClose 3 main".
     */
    private static List<String> shownFully(int id, boolean rewarded) {
        List<String> expected = new ArrayList<String>(Arrays.asList("reportAdViewed " + id + " 7",
                "adDidDisplay " + id, "reportAdCompleted " + id + " 7", "adDidComplete " + id + " main"));
        if (rewarded) expected.addAll(Arrays.asList("reportRewardedVideoCompleted " + id + " 7", "rewardedVideoDidComplete " + id + " main"));
        expected.addAll(Arrays.asList("reportAdClosed " + id + " 7", "adDidClose " + id + " main"));
        return expected;
    }

    @Test
    public void adColony() throws Exception {
        AdManager manager = startManager(provider(2, "AdColonyAdAdapter", REWARDED, "adcolony_app_id=app",
                "adcolony_zone_id=vz1", ADCOLONY_ZONE_IDS), "", 2);
        AdColonyAdAdapter adColony = (AdColonyAdAdapter) adapters.get(2);
        assertTrue(adColony.isCapableOfLoading());
        List<String> shown = loadAndDisplay(manager, 2);
        // Keeps the ad just shown, so the test can check that the adapter replaces it afterwards.
        AdColonyAd spent = adColony.rewardedAd;
        // Idling runs the queued callbacks, which fill shown because it is the live events list.
        idle();
        assertEquals(shownFully(2, true), shown);
        assertTrue(adColony.isAdAvailable());
        assertNotSame("a new rewarded ad follows a shown one", spent, adColony.rewardedAd);

        // With the zone id set to unfilled, displayAd returns false and the adapter's error
        // becomes no fill.
        startManager(provider(2, "AdColonyAdAdapter", "", "adcolony_app_id=app", "adcolony_zone_id=unfilled", ADCOLONY_ZONE_IDS), "", 2);
        AdAdapter unfilled = adapters.get(2);
        assertFalse(unfilled.displayAd());
        assertEquals(FuseProviderError.PROVIDER_NO_FILL, unfilled.error);
    }

    @Test
    public void aerServ() throws Exception {
        // The reward timer is 200, and the test sleeps 250 ms before dismissing, after which the
        // rewarded completion is reported.
        AdManager manager = startManager(provider(1, "AerServAdAdapter", REWARDED + " reward_timer=\"200\"",
                "aerserv_placement_id=placement"), "", 1);
        // No explicit load is made; the ad is already available once the manager has started.
        assertTrue(manager.isAdAvailable());
        assertTrue(manager.displayAd(1000, 100));
        // Blocks until the display event arrives, because it can come after displayAd returns.
        waitForEvent("adDidDisplay 1");
        idle();
        assertEquals("loaded is displayed, shown closes nothing", Arrays.asList("reportAdDisplayRequested 0 7",
                "reportAdDisplayRequested 1 7", "reportAdViewed 1 7", "adDidDisplay 1"), events);
        events.clear();
        Thread.sleep(250);
        ((AerServAdAdapter) adapters.get(1)).onAdDismissed();
        assertEquals(Arrays.asList("reportAdClosed 1 7", "adDidClose 1 main", "reportRewardedVideoCompleted 1 7",
                "rewardedVideoDidComplete 1 main"), events);

        // Without the placement id the adapter cannot load, so display fails with no fill.
        startManager(provider(1, "AerServAdAdapter", ""), "", 1);
        assertFalse(adapters.get(1).isCapableOfLoading());
        assertFalse(adapters.get(1).displayAd());
        assertEquals(FuseProviderError.PROVIDER_NO_FILL, adapters.get(1).error);
    }

    @Test
    public void airPush() throws Exception {
        // A reward timer of 10, matched by the 20 ms sleep after display.
        AdManager manager = startManager(provider(6, "AirPushAdAdapter", REWARDED + " reward_timer=\"10\"",
                "airpush_app_id=1", "airpush_api_key=k"), "", 6);
        manager.loadAdsForCurrentAdZone(1000, true);
        idle();
        // After the load, the configured api key k appears inside the SDK's static apiKey.
        assertEquals("android*k", Prm.apiKey);
        // Asked again while an ad is cached, the SDK ignores the request and the ad stays available
        List<String> shown = loadAndDisplay(manager, 6);
        // Sleeps longer than the 10 ms reward timer, so the rewarded completion is reported after
        // the close.
        Thread.sleep(20);
        idle();
        assertEquals(Arrays.asList("reportAdViewed 6 7", "adDidDisplay 6", "reportAdClosed 6 7", "adDidClose 6 main",
                "reportRewardedVideoCompleted 6 7", "rewardedVideoDidComplete 6 main"), shown);

        // Once its cached ad has been shown, a second display finds none.
        assertFalse("the cached ad was used", adapters.get(6).displayAd());
        assertEquals(FuseProviderError.PROVIDER_NO_FILL, adapters.get(6).error);
    }

    @Test
    public void appLovin() throws Exception {
        AdManager manager = startManager(provider(3, "AppLovinAdAdapter", REWARDED, "applovin_sdk_key=key"), "", 3);
        List<String> shown = loadAndDisplay(manager, 3);
        idle();
        assertEquals(shownFully(3, true), shown);

        // An empty SDK key makes the load fail with PROVIDER_UNDEFINED and leaves the manager with
        // no ad to offer.
        manager = startManager(provider(3, "AppLovinAdAdapter", "", "applovin_sdk_key="), "", 3);
        manager.loadAdsForCurrentAdZone();
        idle();
        assertEquals(Arrays.asList("reportAdProviderAskedToLoad 3 7", "reportProviderLoadFail 3 7 PROVIDER_UNDEFINED"), events);
        assertEquals(FuseCheckAdError.CHECKAD_NO_FILL, manager.isAdAvailableWithError());
        AppLovinAdAdapter adapter = (AppLovinAdAdapter) adapters.get(3);
        // Error codes map directly: 204 gives no fill and -102 gives timed out.
        adapter.failedToReceiveAd(204);
        assertEquals(FuseProviderError.PROVIDER_NO_FILL, adapter.error);
        adapter.failedToReceiveAd(-102);
        assertEquals(FuseProviderError.PROVIDER_TIMED_OUT, adapter.error);
    }

    @Test
    public void applifier() throws Exception {
        AdManager manager = startManager(provider(4, "ApplifierAdAdapter", REWARDED, "applifier_id=42",
                "applifier_zone_id=video"), "", 4);
        List<String> shown = loadAndDisplay(manager, 4);
        idle();
        assertEquals(shownFully(4, true), shown);

        // Without applifier_zone_id the adapter cannot load.
        startManager(provider(4, "ApplifierAdAdapter", "", "applifier_id=42"), "", 4);
        assertFalse("no zone", adapters.get(4).isCapableOfLoading());
        assertFalse(adapters.get(4).displayAd());
        assertEquals(FuseProviderError.PROVIDER_NO_FILL, adapters.get(4).error);
    }
}
