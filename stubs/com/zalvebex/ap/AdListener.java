// Stand-in for the AirPush ad SDK's listener.
package com.zalvebex.ap;

public interface AdListener {
    enum AdType {
        smartwall
    }

    void onSmartWallAdShowing();

    void onSmartWallAdClosed();

    void onAdError(String msg);

    void onSDKIntegrationError(String msg);

    void onAdCached(AdType adType);

    void noAdAvailableListener();
}
