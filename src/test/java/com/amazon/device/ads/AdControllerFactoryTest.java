/*
 * Exercises the static controller cache of AdControllerFactory under Robolectric: building alone
 * never caches, a cached id is returned even without a context, and removing by id, by instance or
 * by clearing empties it.
 */
package com.amazon.device.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Building and caching ad controllers. */
@RunWith(RobolectricTestRunner.class)
public class AdControllerFactoryTest {

    @Test
    public void buildsCachesAndForgetsControllers() {
        Context context = RuntimeEnvironment.getApplication();
        // The cache is static, so it is cleared first to keep controllers from other tests out.
        AdControllerFactory.clearCache();
        AdController fresh = AdControllerFactory.buildAdController(context, new AdSize());
        assertNotNull(fresh.getUniqueId());
        assertFalse("building does not cache", AdControllerFactory.containsAdController(fresh.getUniqueId()));

        AdController given = AdControllerFactory.buildAdController(context, new AdSize(), "given");
        assertEquals("given", given.getUniqueId());
        AdControllerFactory.cacheAdController(given);
        // A cached id is found before any context is needed, so a null context still returns the
        // cached controller, while an uncached id with a null context gives null.
        assertSame(given, AdControllerFactory.buildAdController(null, new AdSize(), "given"));
        assertNull("no context, no controller", AdControllerFactory.buildAdController(null, new AdSize(), "other"));
        assertSame(given, AdControllerFactory.getCachedAdController("given"));

        AdControllerFactory.removeCachedAdController("given");
        assertFalse(AdControllerFactory.containsAdController("given"));
        AdControllerFactory.cacheAdController(given);
        // Removal works by controller as well as by id, and both leave the id absent.
        AdControllerFactory.removeCachedAdController(given);
        assertFalse(AdControllerFactory.containsAdController("given"));

        AdControllerFactory.cacheAdController(given);
        AdControllerFactory.cacheAdController(fresh);
        AdControllerFactory.clearCache();
        assertFalse(AdControllerFactory.containsAdController("given") || AdControllerFactory.containsAdController(fresh.getUniqueId()));
    }
}
