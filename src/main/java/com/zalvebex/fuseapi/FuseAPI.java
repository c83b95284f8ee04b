package com.zalvebex.fuseapi;

import android.app.Activity;
import android.content.res.Configuration;

import com.zalvebex.ads.APIVersion;

/**
 * The SDK's shared state: the app's activity and this SDK's version.
 */
public class FuseAPI {
	/**
	 * Set by the app that uses the SDK; adapters are built with it.
	 */
	public static Activity mainActivity;

	/**
	 * The version of this SDK, at least the minimum API version of every bundled adapter.
	 */
	public static APIVersion sdkVersion = new APIVersion(1, 38, 0);

	/**
	 * @return true when the main activity's screen is large or bigger, false without an activity
	 */
	public static boolean isTabletUI() {
		if (mainActivity == null) {
			return false;
		}
		int size = mainActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
