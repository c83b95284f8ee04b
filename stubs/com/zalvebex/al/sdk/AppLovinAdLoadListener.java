// Stand-in for the AppLovin ad SDK's load listener.
package com.zalvebex.al.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
