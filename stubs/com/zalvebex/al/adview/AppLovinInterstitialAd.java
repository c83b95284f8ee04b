// Stand-in for the AppLovin ad SDK's interstitial factory.
package com.zalvebex.al.adview;

import android.app.Activity;

import com.zalvebex.al.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
        return new AppLovinInterstitialAdDialog();
    }
}
