package com.zalvebex.ads;

/**
 * A listener used by {@link AdManager} to notify external classes of ad events, such as an ad becoming ready,
 * being displayed, clicked or closed.
 */
public interface AdManagerListener {
    /**
     * Called when an ad provider has an ad ready
     * @param adProviderId The provider ID that is now ready for displaying ads
     * @param isFromCurrentAdZone Whether the provider is in the current ad zone's waterfall
     */
    void adIsReady(int adProviderId, boolean isFromCurrentAdZone);

    /**
     * Called when an ad has completed
     * @param adProviderId The provider ID of the completed ad
     */
    void adDidComplete(int adProviderId, String adZoneName);

    /**
     * Called when an ad is closed.
     * @param adProviderId The provider ID of the closed ad
     */
    void adDidClose(int adProviderId, String adZoneName);

    /**
     * Called when an ad begins displaying.
     * @param adProviderId The provider ID of the displayed ad
     */
    void adDidDisplay(int adProviderId);

    /**
     * Called when the user clicks the ad
     * @param adProviderId The provider ID of the clicked ad
     */
    void adWasClicked(int adProviderId);

    /**
     * Called when the user leaves the app through the ad.
     * @param adProviderId The provider ID of the ad
     */
    void adWillLeaveApp(int adProviderId);

    /**
     * Called when a display request is still waiting once its timeout has run out. requestPeriod
     * is that timeout, and adZoneName is the name set through setAdZone, in lower case.
     */
    void adCouldNotBeDisplayedWithinTimeout(long requestPeriod, String adZoneName);

    /**
     * Called when the ad manager cannot load ads for any ad providers.
     */
    void noProvidersReadyToLoad();

    /**
     * Called when a rewarded adapter reports its video completed; adZoneName is the current zone's
     * name, which may be "default".
     */
    void rewardedVideoDidComplete(int adProviderId, String adZoneName);
}
