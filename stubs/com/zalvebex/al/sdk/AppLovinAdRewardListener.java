// Stand-in for the AppLovin ad SDK's reward listener.
package com.zalvebex.al.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map response);

    void userOverQuota(AppLovinAd ad, Map response);

    void userRewardRejected(AppLovinAd ad, Map response);

    void validationRequestFailed(AppLovinAd ad, int code);

    void userDeclinedToViewAd(AppLovinAd ad);
}
