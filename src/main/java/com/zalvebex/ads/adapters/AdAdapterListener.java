package com.zalvebex.ads.adapters;

/**
 * Each callback passes the adapter that raised it, so one listener can serve many adapters.
 * AdColonyAdAdapter calls onAdAvailable both through a main-looper post and directly on the
 * calling thread. Implementations should therefore not assume a single thread.
 */
public interface AdAdapterListener {
	/**
	 * Called by the AdAdapter when an ad is available for display
	 * This will be called once an ad is loaded if the ad adapter supports this method of notification
	 * @param adapter instance
	 */
	void onAdAvailable(AdAdapter adapter);

	/**
	 * Called by the AdAdapter when its attempt to load an ad failed
	 * @param adapter instance
	 */
	void onAdFailedToLoad(AdAdapter adapter);

	/**
	 * Called by the AdAdapter when the ad is about to start playing
	 * @param adapter instance
	 */
	void onAdDisplayed(AdAdapter adapter);

	/**
	 * Called by the AdAdapter when the ad has finished playing
	 * @param adapter instance
	 */
	void onAdCompleted(AdAdapter adapter);

	/**
	 * Called by the AdAdapter on rewarded videos when the ad should be rewarded
	 * @param adapter instance
	 */
	void onRewardedVideoCompleted(AdAdapter adapter);

	/**
	 * Called by the AdAdapter when the ad was closed
	 * @param adapter instance
	 */
	void onAdClosed(AdAdapter adapter);

	/**
	 * Called by the AdAdapter when the ad was clicked
	 * @param adapter instance
	 */
	void onAdClicked(AdAdapter adapter);

	/**
	 * Called by the AdAdapter when an ad was skipped (likely only significant for video)
	 * @param adapter instance
	 */
	void onAdSkipped(AdAdapter adapter);

	/**
	 * Called by the AdAdapter when an advertisement is about to leave the application (only significant for interstitials and incentivized)
	 * @param adapter instance
	 */
	void onWillLeaveApp(AdAdapter adapter);

	/**
	 * Called by the AdAdapter when an ad is available for display but could not be shown
	 * @param adapter instance
	 */
	void onAdFailedToDisplay(AdAdapter adapter);
}
