// Stand-in for the AppLovin ad SDK's ad sizes.
package com.zalvebex.al.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();
}
