// Stand-in for the AppLovin ad SDK's display listener.
package com.zalvebex.al.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
