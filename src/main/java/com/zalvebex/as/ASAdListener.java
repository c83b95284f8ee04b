package com.zalvebex.as;

/**
 * Lifecycle callbacks for one ad view. ASAdView always invokes them on the UI thread.
 */
public interface ASAdListener {

    /**
     * The ad has been loaded successfully.
     */
    void onAdLoaded();

    /**
     * The ad has been shown.
     */
    void onAdShown();

    /**
     * The ad has been dismissed.
     */
    void onAdDismissed();

    /**
     * The ad has been clicked on
     */
    void onAdClicked();

    /**
     * The ad failed to load
     * @param error A human readable error message
     */
    void onAdFailed(String error);

}
