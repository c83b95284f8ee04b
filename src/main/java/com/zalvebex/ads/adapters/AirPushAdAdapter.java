/*
 * Wraps the Prm smart-wall SDK as an AdAdapter. One Prm instance, its initialized flag and one
 * AirPushListener are static and shared by every adapter. Before loading or showing, each adapter
 * makes itself the listener's main listener, so SDK callbacks reach whichever adapter acted last.
 * loadAd asks for a smart-wall ad, and the availability flag stays false until the listener sees
 * an ad cached. displayAd shows the cached ad and clears the flag, and rewarded ads are judged by
 * the time from display to close.
 */
package com.zalvebex.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.zalvebex.ads.APIVersion;
import com.zalvebex.ap.AdListener;
import com.zalvebex.ap.Prm;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.FuseProviderError;

import java.util.Date;
import java.util.HashMap;

public class AirPushAdAdapter extends AdAdapter implements AdListener {
	
	public static final String name = "AirPush";
	private static final String TAG = "AirPushAdAdapter";

	private static Prm  airPush;
	private String appId, apiKey;
	private static boolean initialized;
	private static AirPushListener airPushListener = new AirPushListener();
	Activity lastActivity;

	private Date startDisplayTime;

	public AirPushAdAdapter(Context context, int id) {
		super(context, id);
		// Every new adapter clears the shared initialized flag, so the next loadAd from any
		// instance builds a new Prm with its current settings.
		initialized = false;
		airPushListener.add(this);
	}

	@Override
	public void onSettingsUpdated(Activity activity, HashMap<String, String> settings) {
		if (settings != null) {
			String airpush_app_id = settings.get("airpush_app_id");
			String airpush_api_key = settings.get("airpush_api_key");
			if (airpush_app_id != null) appId = airpush_app_id;
			// The stored key carries an android* prefix, so a setting of abc is kept as
			// android*abc.
			if (airpush_api_key != null) apiKey = "android*"+airpush_api_key;
			// The activity is only taken when settings is non-null; a null settings map leaves
			// lastActivity unchanged.
			if (activity != null && activity != lastActivity) {
				lastActivity = activity;
			}
		}
	}

	@Override
	public boolean isCapableOfLoading() {
		return true;
	}

	@Override
	public boolean loadAd() {
		boolean doingSomething = true;
		// Must have settings set and activity.
		if (appId != null && apiKey != null && lastActivity != null){
			error = null;
			airPushListener.setMainListener(this);
			// Make sure the SDK is initialized only once.
			synchronized (getClass()) {
				if (!initialized) {
					initialized = true;
					// The static Prm fields are assigned before the Prm is constructed.
					Prm.appId = appId;
					Prm.apiKey = apiKey;
					airPush = new Prm(lastActivity, airPushListener, true);
					airPushListener.available = false;
				}
			}
			airPush.runSmartWallAd();
			// The flag is cleared after each request, and only onAdCached in the shared listener
			// sets it back to true.
			airPushListener.available = false;
		} else {
			doingSomething = false;
		}
		return doingSomething;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isAdAvailable() {
		return airPushListener.available;
	}

	@Override
	public boolean displayAd() {
		boolean doingSomething = false;
		if (!isAdAvailable())  {
			error = FuseProviderError.PROVIDER_NO_FILL;
		} else {
			// Make sure the app survives exceptions thrown by Airpush.
			try {
				airPushListener.setMainListener(this);
				airPush.runCachedAd(lastActivity, AdType.smartwall);
				// Showing consumes the cached ad, so isAdAvailable stays false until another cache
				// callback arrives.
				airPushListener.available = false;
				if (isRewarded) startDisplayTime = new Date();
				doingSomething = true;
			} catch (Exception e) {
				error = FuseProviderError.PROVIDER_ADAPTER_ERROR;
				FuseLog.w(TAG, e.toString());
			} 
		}
		return doingSomething;
	}

	@Override
	public APIVersion providerVersion() {
		return new APIVersion(2,1,0);
	}

	@Override
	public APIVersion adapterVersion() {
		return new APIVersion(1,0,0);
	}

	@Override
	public APIVersion minimumAPIVersion() {
		return new APIVersion(1,37,0);
	}

	@Override
	public void onSmartWallAdShowing() {
		listener.onAdDisplayed(this);
	}

	@Override
	public void onSmartWallAdClosed() {
		if (listener != null) {
			listener.onAdClosed(this);
			if (isRewarded && startDisplayTime != null) {
				long currentTime = new Date().getTime();
				long timeAdShown = currentTime - startDisplayTime.getTime();
				// Times are in milliseconds. With rewardTimer at 20000, a close 25000 ms after
				// display reports the reward, and a close at 15000 ms does not.
				boolean adFullyShown = (timeAdShown > rewardTimer);
				if (adFullyShown) listener.onRewardedVideoCompleted(this);
			}
		}		
	}

	@Override
	public void onAdError(String msg) {
		error = FuseProviderError.PROVIDER_UNDEFINED;
		listener.onAdFailedToLoad(this);
	}

	@Override
	public void onSDKIntegrationError(String msg) {
		FuseLog.e(TAG, msg);
		error = FuseProviderError.PROVIDER_ADAPTER_ERROR;
	}

	@Override
	public void onAdCached(AdType adType) {
		listener.onAdAvailable(this);
	}

	@Override
	public void noAdAvailableListener() {
		error = FuseProviderError.PROVIDER_NO_FILL;
		listener.onAdFailedToLoad(this);
	}

}
