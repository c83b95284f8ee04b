package com.zalvebex.util;

/**
 * Receives the answer of an asynchronous ad availability check.
 */
public interface FuseAdCallback {
	/**
	 * @param isAdAvailable whether an ad can be displayed
	 * @param error why no ad is available, or null when one is
	 */
	void adAvailabilityResponse(boolean isAdAvailable, FuseCheckAdError error);
}
