// Stand-in for the AdColony ad SDK: configuring zones fills each of them with an ad; results
// arrive through a post on the main looper.
package com.zalvebex.ac;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    static final Set<String> configuredZones = new HashSet<String>();
    private static final ArrayList<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();
    static final ArrayList<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();

    /**
     * Configures the comma-separated zones; each availability listener then hears that each zone
     * has an ad.
     */
    public static void configure(Activity activity, String options, String appId, String zoneIds) {
        final ArrayList<String> zones = new ArrayList<String>();
        if (zoneIds != null) {
            for (String zone : zoneIds.split(",")) {
                zone = zone.trim();
                if (zone.length() != 0) {
                    zones.add(zone);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                configuredZones.addAll(zones);
                for (String zone : zones) {
                    for (AdColonyAdAvailabilityListener listener : new ArrayList<AdColonyAdAvailabilityListener>(availabilityListeners)) {
                        listener.onAdColonyAdAvailabilityChange(true, zone);
                    }
                }
            }
        });
    }

    /** Runs the SDK's answer later on the main looper, as if it came over the network. */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void resume(Activity activity) {
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }
}
