// Stand-in for the Unity Ads SDK: init fetches ads, after which a show plays a video to the end;
// answers arrive through a post on the main looper.
package com.zalvebex.u1;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean adsFetched = false;
    private static String zone;

    public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        post(new Runnable() {
            @Override
            public void run() {
                adsFetched = true;
                listener.onFetchCompleted();
            }
        });
    }

    public static boolean canShowAds() {
        return adsFetched;
    }

    public static void changeActivity(Activity activity) {
    }

    public static void setZone(String zoneId) {
        zone = zoneId;
    }

    /**
     * Shows a video of the set zone.
     * @return false when no ads have been fetched
     */
    public static boolean show(HashMap<String, Object> properties) {
        if (!adsFetched) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onShow();
                listener.onVideoStarted();
                listener.onVideoCompleted(zone, false);
                listener.onHide();
            }
        });
        return true;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
