/*
 * Checks small helpers of the ad SDK under Robolectric: OrientationProvider against the screen
 * qualifier set for each test, Size and Waterfall with full and missing values, and
 * DisplayRequest, which drops adapters that failed and counts down to its timeout. Each test
 * builds its objects fresh from the activity inherited from AdTestBase, so the tests share no
 * state.
 */
package com.zalvebex.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvebex.ads.adapters.AdAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Orientation, sizes, waterfalls and display requests. */
public class ScreenHelpersTest extends AdTestBase {

    /**
     * The port qualifier makes Robolectric build a portrait configuration, and the instance checks
     * and the static getOrientation must agree on it.
     */
    @Test
    @Config(qualifiers = "port")
    public void portraitScreen() {
        OrientationProvider orientation = new OrientationProvider(activity);
        assertTrue(orientation.isPortrait());
        assertFalse(orientation.isLandscape());
        assertEquals(OrientationProvider.PORTRAIT, OrientationProvider.getOrientation(activity));
    }

    /**
     * Mirror of the portrait test: the land qualifier must give landscape through both the
     * instance and the static call.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapeScreen() {
        OrientationProvider orientation = new OrientationProvider(activity);
        assertTrue(orientation.isLandscape());
        assertFalse(orientation.isPortrait());
        assertEquals(OrientationProvider.LANDSCAPE, OrientationProvider.getOrientation(activity));
    }

    @Test
    public void sizesAndWaterfalls() {
        assertTrue(new Size(480, 320, 320, 480).hasAllDimensions());
        // A zero in any one of the four numbers is enough to make hasAllDimensions false, and a
        // size parsed from a width-by-height string such as "320x50" also lacks some dimensions.
        assertFalse(new Size(480, 320, 0, 480).hasAllDimensions());
        assertFalse(new Size("320x50").hasAllDimensions());

        Waterfall waterfall = new Waterfall(new int[]{4, 2, 9});
        assertEquals(3, waterfall.size());
        assertTrue(waterfall.contains(2));
        assertFalse(waterfall.contains(5));
        assertArrayEquals(new int[]{4, 2, 9}, waterfall.getOrderedProviders());
        // A null provider array gives an empty waterfall instead of an exception.
        assertEquals(0, new Waterfall(null).size());
    }

    @Test
    public void displayRequestFiltersFailedAdaptersAndCountsDown() {
        AdAdapter first = new TestAdapter(activity, 1);
        AdAdapter second = new TestAdapter(activity, 2);
        // The list holds the first adapter twice, and 5000 is the timeout in milliseconds that the
        // countdown below starts from.
        DisplayRequest request = new DisplayRequest("main", new ArrayList<AdAdapter>(Arrays.asList(first, second, first)), 5000, 100);
        // Failing the first adapter removes both of its entries, which leaves only the second;
        // shouldStopLoadingWithProvider then answers false for the removed adapter and true for
        // the one that remains.
        request.onAdProviderFailedToDisplay(first);
        assertEquals(Arrays.asList(second), request.getAdAdapters());
        assertFalse(request.shouldStopLoadingWithProvider(first));
        assertTrue(request.shouldStopLoadingWithProvider(second));
        // Little time has passed since construction, so more than 4000 of the 5000 ms remain and
        // the duration is still under a second.
        long left = request.getTimeIntervalUntilTimeout();
        assertTrue(left > 4000 && left <= 5000);
        assertTrue(request.getDurationInSeconds() < 1);
    }
}
