/*
 * Wraps the AppLovin SDK as an AdAdapter that loads one of two ad types: a plain interstitial
 * through the ad service or, when isRewarded is set, an incentivized interstitial. This adapter is
 * passed as every SDK listener. loadAd needs an SDK key and an activity, and the first load on an
 * adapter initializes the SDK and keeps its instance. The ad delivered to adReceived is what makes
 * isAdAvailable true, and displayAd then shows it through the matching path. Display, click,
 * close, playback and reward callbacks are forwarded to the adapter listener, and rewards come
 * only from the SDK's verification callback.
 */
package com.zalvebex.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.zalvebex.ads.APIVersion;
import com.zalvebex.al.adview.AppLovinIncentivizedInterstitial;
import com.zalvebex.al.adview.AppLovinInterstitialAd;
import com.zalvebex.al.adview.AppLovinInterstitialAdDialog;
import com.zalvebex.al.sdk.AppLovinAd;
import com.zalvebex.al.sdk.AppLovinAdClickListener;
import com.zalvebex.al.sdk.AppLovinAdDisplayListener;
import com.zalvebex.al.sdk.AppLovinAdLoadListener;
import com.zalvebex.al.sdk.AppLovinAdRewardListener;
import com.zalvebex.al.sdk.AppLovinAdSize;
import com.zalvebex.al.sdk.AppLovinAdVideoPlaybackListener;
import com.zalvebex.al.sdk.AppLovinSdk;
import com.zalvebex.al.sdk.AppLovinSdkUtils;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.FuseProviderError;

import java.util.HashMap;
import java.util.Map;

public class AppLovinAdAdapter extends AdAdapter  implements 	
		AppLovinAdClickListener, 
		AppLovinAdDisplayListener, 
		AppLovinAdLoadListener, 
		AppLovinAdRewardListener, 
		AppLovinAdVideoPlaybackListener {
	
	public static final String name = "AppLovin";	
	private static final String TAG = "AppLovinAdAdapter";

	Activity lastActivity;
	private AppLovinSdk appLovin;
	
	private String  sdkKey;
	private boolean initialized;
	private AppLovinAd ad;
	//This is only non-null if this is a rewarded ad.
	private AppLovinIncentivizedInterstitial rewardedAd;
	
	
	public AppLovinAdAdapter(Context context, int id) {
		super(context, id);
	}
	
	@Override
	public void onSettingsUpdated(Activity activity, HashMap<String, String> settings) {
		if (settings != null) {
			String applovin_sdk_key = settings.get("applovin_sdk_key");
			if (applovin_sdk_key != null) sdkKey = applovin_sdk_key;
			if (activity != null) lastActivity = activity;
		}
	}
	
	@Override
	public boolean isCapableOfLoading() {
		return lastActivity != null && sdkKey != null;
	}
	
	@Override
	public boolean loadAd() {
		boolean doingSomething = true;
		
		// Must have settings set and activity to load.
		if (!isCapableOfLoading()) {
			doingSomething = false;
		} else {
			
			error = null;
			synchronized (getClass()){
				// The key is written on every load, even after initialization, inside the same
				// class lock as the one-time SDK setup.
				AppLovinSdkUtils.sdkKey = sdkKey;
				if (!initialized) {
					initialized = true;
					AppLovinSdk.initializeSdk(lastActivity);
					appLovin = AppLovinSdk.getInstance(lastActivity);
				}
			}
			// Actually load the ad.
			if (isRewarded) {
				// A new incentivized interstitial is created for each rewarded load, and displayAd
				// later shows this object.
				rewardedAd = AppLovinIncentivizedInterstitial.create(lastActivity);
				rewardedAd.preload(this);
			} else {
				// This path uses appLovin, which the initialization block above sets on this
				// adapter's first load.
				appLovin.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
			}
			
		}
		
		return doingSomething;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isAdAvailable() {
		// Availability depends only on ad, which adReceived sets and failedToReceiveAd clears, so
		// a rewarded display also waits for adReceived.
		return ad != null && lastActivity != null;
	}

	@Override
	public boolean displayAd() {
		boolean doingSomething = false;
		
		if (!isAdAvailable()) {
			error = FuseProviderError.PROVIDER_NO_FILL;
		} else {
			
			if (isRewarded) {
				// This adapter is passed for all four listener parameters of the rewarded show.
				rewardedAd.show(lastActivity, this, this, this, this);
			} else {
				AppLovinInterstitialAdDialog theInterstitial = AppLovinInterstitialAd.create(appLovin, lastActivity);
				theInterstitial.setAdClickListener(this); 
				theInterstitial.setAdDisplayListener(this);
				theInterstitial.setAdVideoPlaybackListener(this);
				
				// A new dialog is created for each display and renders the ad stored by
				// adReceived.
				theInterstitial.showAndRender(ad);
			}
			
			doingSomething = true;
		}
		
		return doingSomething;
	}

	@Override
	public APIVersion providerVersion() {
		return new APIVersion(2,1,3);
	}

	@Override
	public APIVersion adapterVersion() {
		return new APIVersion(1,0,0);
	}
	
	@Override
	public APIVersion minimumAPIVersion() {
		return new APIVersion(1,3,7);
	}
	// Ad Listener
	public void adReceived(AppLovinAd receivedAd) {
		ad = receivedAd;
		listener.onAdAvailable(this);
	}
	
	public void failedToReceiveAd(int errorCode) {
		ad = null;
		// Codes map to errors: 204 gives no fill, -102 or -500 give a timeout, and any other code,
		// such as -1, gives an undefined error. ad has already been cleared, so isAdAvailable is
		// false afterwards.
		if (errorCode == 204) {
			FuseLog.i(TAG, "No Fill");
			error = FuseProviderError.PROVIDER_NO_FILL;
		} else if (errorCode == -102 || errorCode == -500) {
			error = FuseProviderError.PROVIDER_TIMED_OUT;
			FuseLog.i(TAG, "Error: " + errorCode);
		} else {
			error = FuseProviderError.PROVIDER_UNDEFINED;
			FuseLog.i(TAG, "Error: "+errorCode);
		}
		listener.onAdFailedToLoad(this);
	}

	// Ad Video Playback Listener
	public void videoPlaybackBegan(AppLovinAd ad) {
	}

	public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
		// Completion is reported whatever percentViewed or fullyWatched say.
		listener.onAdCompleted(this);
	}

	// Ad Click Listener
	public void adClicked(AppLovinAd ad) {
		listener.onAdClicked(this);
	}

	// Ad Display Listener
	public void adDisplayed(AppLovinAd ad) {
		listener.onAdDisplayed(this);
	}

	public void adHidden(AppLovinAd ad) {
		listener.onAdClosed(this);
	}
	
	// Reward Listener
	public void userRewardVerified(AppLovinAd ad, Map response) {
		// Rewards come from this verification callback rather than a timer; the over-quota,
		// rejected, failed-validation and declined cases below only log.
		if (isRewarded) listener.onRewardedVideoCompleted(this);
	}

	public void userOverQuota(AppLovinAd ad, Map response) {
		FuseLog.i(TAG, "No Reward - Over Quota");
	}

	public void userRewardRejected(AppLovinAd ad, Map response) {
		FuseLog.i(TAG, "No Reward - Rejected, possibly fraudulent");
	}

	public void validationRequestFailed(AppLovinAd ad, int code) {
		FuseLog.i(TAG, "No Reward - Validation Failed");
	}

	public void userDeclinedToViewAd(AppLovinAd ad) {
		FuseLog.i(TAG, "No Reward - User Declined");
	}
}
