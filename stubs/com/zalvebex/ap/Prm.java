// Stand-in for the AirPush ad SDK: a SmartWall request caches one ad and a cached ad is shown
// once; answers arrive through a post on the main looper.
package com.zalvebex.ap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Prm {
    public static String appId;
    public static String apiKey;

    private final AdListener listener;
    private boolean cached = false;

    public Prm(Activity activity, AdListener listener, boolean caching) {
        this.listener = listener;
    }

    public void runSmartWallAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (cached) {
                    listener.onAdError("SmartWall Ad already available in cache. Request Ignored.");
                } else {
                    cached = true;
                    listener.onAdCached(AdListener.AdType.smartwall);
                }
            }
        });
    }

    public void runCachedAd(Activity activity, AdListener.AdType type) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cached) {
                    cached = false;
                    listener.onSmartWallAdShowing();
                    listener.onSmartWallAdClosed();
                } else {
                    listener.noAdAvailableListener();
                }
            }
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
