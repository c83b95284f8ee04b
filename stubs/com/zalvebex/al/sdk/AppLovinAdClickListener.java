// Stand-in for the AppLovin ad SDK's click listener.
package com.zalvebex.al.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
