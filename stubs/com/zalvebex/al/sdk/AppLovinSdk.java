// Stand-in for the AppLovin ad SDK's entry point.
package com.zalvebex.al.sdk;

import android.content.Context;

/**
 * Lazily creates one shared instance holding a single ad service.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();

    public static synchronized void initializeSdk(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        initializeSdk(context);
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
