/*
 * Tests checkAdAvailableAsync: a waiting check is answered when a load brings an ad, a newer check
 * replaces the older one, and a check that gets no fill answers with its error when its timeout
 * runs out.
 */
package com.zalvebex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvebex.util.FuseAdCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Availability checks answered later: checkAdAvailableAsync. */
public class AdCheckRequestTest extends AdTestBase {
    private final List<String> answers = new ArrayList<String>();

    private FuseAdCallback callback(String name) {
        // Records each answer as "name available error".
        return (available, error) -> answers.add(name + " " + available + " " + error);
    }

    @Test
    public void answersWhenAnAdArrivesThenAtOnce() throws Exception {
        AdManager manager = startManager(provider(3, "AppLovinAdAdapter", "", "applovin_sdk_key=key"), "", 3);

        assertFalse(manager.checkAdAvailableAsync(5000, callback("older")));
        // Both checks wait because nothing is loaded yet, and only this second one is answered
        // later.
        assertFalse(manager.checkAdAvailableAsync(5000, callback("waiting")));
        manager.loadAdsForCurrentAdZone(1000, false);
        idle();
        assertEquals("the newer check aborted the older one", Arrays.asList("waiting true null"), answers);

        // An ad is already loaded, so the check answers at once and returns true.
        assertTrue(manager.checkAdAvailableAsync(5000, callback("now")));
        idleFor(10000);
        assertEquals(Arrays.asList("waiting true null", "now true null"), answers);
    }

    @Test
    public void answersWithTheErrorWhenTheTimeoutRunsOut() throws Exception {
        AdManager manager = startManager(provider(3, "AppLovinAdAdapter", "", "applovin_sdk_key="), "", 3);

        assertFalse(manager.checkAdAvailableAsync(2000, callback("check")));
        manager.loadAdsForCurrentAdZone(500, false);
        // An empty sdk key yields no ad, so nothing is answered until the full 2000 ms have
        // passed.
        idleFor(1999);
        assertEquals(Arrays.asList(), answers);
        idleFor(1);
        assertEquals(Arrays.asList("check false CHECKAD_NO_FILL"), answers);

        // A zero timeout skips the wait and answers at once with the current error.
        assertTrue(manager.checkAdAvailableAsync(0, callback("no wait")));
        assertEquals("check false CHECKAD_NO_FILL", answers.get(0));
        assertEquals("no wait false CHECKAD_NO_FILL", answers.get(1));
    }
}
