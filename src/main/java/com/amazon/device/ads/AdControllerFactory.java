/*
 * Creates AdController instances and keeps them in a static map keyed by their unique id, so a
 * controller can be found again later by that string. Building with an id already in the map
 * returns the stored controller instead of a new one. A newly built controller is not stored until
 * cacheAdController is called with it.
 */
package com.amazon.device.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

class AdControllerFactory {
    /**
     * Entries stay until removed by id or controller, or until the whole map is cleared.
     */
    public static final HashMap<String, AdController> adControllerCache;

    static {
        adControllerCache = new HashMap<>();
    }

    public static String generateUniqueId() {
        return UUID.randomUUID().toString();
    }

    public static AdController buildAdController(Context context, AdSize adSize) {
        return buildAdController(context, adSize, AdControllerFactory.generateUniqueId());
    }

    /**
     * Returns null rather than throwing when the AdController constructor throws
     * IllegalStateException.
     */
    public static AdController buildAdController(Context context, AdSize adSize, String uniqueId) {
        if (AdControllerFactory.adControllerCache.containsKey(uniqueId)) {
            return AdControllerFactory.adControllerCache.get(uniqueId);
        }
        try {
            return new AdController(context, adSize, uniqueId);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * Keyed by getUniqueId(), so a second controller with the same id replaces the first.
     */
    public static void cacheAdController(AdController adController) {
        AdControllerFactory.adControllerCache.put(adController.getUniqueId(), adController);
    }

    public static boolean containsAdController(String uniqueId) {
        return AdControllerFactory.adControllerCache.containsKey(uniqueId);
    }

    public static AdController getCachedAdController(String uniqueId) {
        return AdControllerFactory.adControllerCache.get(uniqueId);
    }

    public static void removeCachedAdController(String uniqueId) {
        AdControllerFactory.adControllerCache.remove(uniqueId);
    }

    public static void removeCachedAdController(AdController adController) {
        AdControllerFactory.removeCachedAdController(adController.getUniqueId());
    }

    public static void clearCache() {
        AdControllerFactory.adControllerCache.clear();
    }
}
