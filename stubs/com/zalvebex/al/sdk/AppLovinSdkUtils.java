// Stand-in for the AppLovin ad SDK's utilities: the sdk key that the app sets.
package com.zalvebex.al.sdk;

public class AppLovinSdkUtils {
    public static String sdkKey;
}
