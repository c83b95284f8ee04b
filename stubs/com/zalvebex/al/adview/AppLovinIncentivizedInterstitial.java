// Stand-in for the AppLovin ad SDK's rewarded interstitial: it preloads through the ad service
// and, when shown, plays like the interstitial and verifies the reward.
package com.zalvebex.al.adview;

import android.app.Activity;

import com.zalvebex.al.sdk.AppLovinAd;
import com.zalvebex.al.sdk.AppLovinAdClickListener;
import com.zalvebex.al.sdk.AppLovinAdDisplayListener;
import com.zalvebex.al.sdk.AppLovinAdLoadListener;
import com.zalvebex.al.sdk.AppLovinAdRewardListener;
import com.zalvebex.al.sdk.AppLovinAdSize;
import com.zalvebex.al.sdk.AppLovinAdVideoPlaybackListener;
import com.zalvebex.al.sdk.AppLovinSdk;

/**
 * Preloads an interstitial through the ad service and plays the kept ad on show.
 */
public class AppLovinIncentivizedInterstitial {
    private final Activity activity;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(Activity activity) {
        this.activity = activity;
    }

    public static AppLovinIncentivizedInterstitial create(Activity activity) {
        return new AppLovinIncentivizedInterstitial(activity);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public void show(Activity activity, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
            AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        // Click listener ignored here, unlike AppLovin, which calls it on an ad click.
        AppLovinInterstitialAdDialog.play(ad, reward, playback, display);
    }
}
