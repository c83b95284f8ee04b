// Stand-in for the AppLovin ad SDK's loaded ad.
package com.zalvebex.al.sdk;

public class AppLovinAd {
}
