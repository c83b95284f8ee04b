/*
 * Wraps an interstitial from the ASInterstitial SDK as an AdAdapter. Its loadAd and isAdAvailable
 * only report whether a placement id and an activity are set, and the real SDK load starts in
 * displayAd. The interstitial is built once per adapter, with this adapter as its listener. SDK
 * callbacks become listener events: a finished load is reported as the display and a dismissal as
 * the close. For rewarded ads, the time from load to dismissal decides whether the reward is
 * reported.
 */
package com.zalvebex.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.zalvebex.ads.APIVersion;
import com.zalvebex.as.ASAdListener;
import com.zalvebex.as.ASInterstitial;
import com.zalvebex.util.FuseProviderError;

import java.util.Date;
import java.util.HashMap;

public class AerServAdAdapter extends AdAdapter implements ASAdListener {

	public static final String name = "Aerserv";
	private String mPlacementId;
	private ASInterstitial mInterstitial;
	private Activity mActivity;
	private Date mStartDisplayTime;
	
	public AerServAdAdapter(Context context, int id) {
		super(context, id);
	}
	
	@Override
	public void onSettingsUpdated(final Activity activity, HashMap<String, String> settings) {
		if (settings != null) {
			String placementId = settings.get("aerserv_placement_id");
			if (placementId != null) mPlacementId = placementId;
		}
		if (activity != null) {
			mActivity = activity;
		}
	}
	
	
	@Override
	public boolean isCapableOfLoading() {
		return mPlacementId != null && mActivity != null;
	}
	
	@Override
	public boolean doesAdLoadedActuallyMeanSomething() {
		return false;
	}
	
	@Override
	public boolean loadAd() {
		return mPlacementId != null && mActivity != null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isAdAvailable() {
		return mPlacementId != null && mActivity != null;
	}

	@Override
	public boolean displayAd() {
		boolean doingNow = false;
		if (mPlacementId != null && mActivity != null) {
			// On Android API level 10 or lower in portrait orientation, the adapter gives up with
			// no fill and returns false instead of loading.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 && 
				(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
				error = FuseProviderError.PROVIDER_NO_FILL;
			} else {
				if (mInterstitial == null) {
					mInterstitial = new ASInterstitial(mActivity,  mPlacementId);
					mInterstitial.setAdListener(this);
				}
				// A load already in progress is not restarted, but the method still returns true;
				// the inherited timeout is passed to the SDK unchanged.
				if (!mInterstitial.isLoading()) mInterstitial.loadAd(timeout);
				doingNow = true;
			}
		} else {
			error = FuseProviderError.PROVIDER_NO_FILL;
		}
		return doingNow;
	}
	
	@Override
	public APIVersion providerVersion() {
		return new APIVersion(2, 23);
	}

	@Override
	public APIVersion adapterVersion() {
		return new APIVersion(1,1,0);
	}

	@Override
	public APIVersion minimumAPIVersion() {
		return new APIVersion(1,38,0);
	}

	@Override
	public void onAdLoaded() {
		// The reward clock starts here, because onAdLoaded is the callback that is reported as the
		// ad being displayed.
		if (isRewarded) mStartDisplayTime = new Date();
		if (getListener() != null) getListener().onAdDisplayed(this);
	}

	@Override
	public void onAdFailed(String msg) {
		error = FuseProviderError.PROVIDER_NO_FILL;
		if (getListener() != null) getListener().onAdFailedToDisplay(this);
	}

	@Override
	public void onAdShown() {
		// onAdLoaded already reported the display; the close and the reward check wait for
		// onAdDismissed.
	}

	@Override
	public void onAdClicked() {
		if (getListener() != null) getListener().onAdClicked(this);		
	}

	@Override
	public void onAdDismissed() {
		if (getListener() != null) getListener().onAdClosed(this);
		// The close is reported before the reward check, so listeners see onAdClosed first and
		// onRewardedVideoCompleted after it.
		checkRewarded();
	}
	
	private void checkRewarded() {
		if (isRewarded && mStartDisplayTime != null) {
			long currentTime = new Date().getTime();
			long timeAdShown = currentTime - mStartDisplayTime.getTime();
			// Both times are Date milliseconds, so rewardTimer is compared in milliseconds. A load
			// at 10000 and a dismissal at 45000 give 35000, which earns the reward when
			// rewardTimer is 30000 but not when it is 35000, since the test is strictly greater.
			boolean adFullyShown = (timeAdShown > rewardTimer);
			if (adFullyShown && getListener() != null) getListener().onRewardedVideoCompleted(this);
		}		
	}

}
