// Stand-in for the AppLovin ad SDK's ad service: an ad loads when an sdk key is set; the answer
// arrives through a post on the main looper.
package com.zalvebex.al.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    /** Error code of a load without an sdk key. */
    public static final int NO_SDK_KEY = -300;

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        final String key = AppLovinSdkUtils.sdkKey;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (key == null || key.length() == 0) {
                    listener.failedToReceiveAd(NO_SDK_KEY);
                } else {
                    listener.adReceived(new AppLovinAd());
                }
            }
        });
    }
}
