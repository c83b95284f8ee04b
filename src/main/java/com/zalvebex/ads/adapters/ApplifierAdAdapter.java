/*
 * Wraps the UnityAds SDK, under the Applifier name, as an AdAdapter for a configured zone. The SDK
 * is initialized once for all instances with a shared ApplifierListener. That listener forwards
 * callbacks to whichever adapter last loaded or displayed. When the SDK can already show ads,
 * loadAd reports availability straight away on the main thread; otherwise it waits for the SDK's
 * fetch callback. displayAd selects the zone and shows the ad with fixed display properties, and
 * video completion is mapped to skipped, completed and, for rewarded ads, reward events.
 */
package com.zalvebex.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvebex.ads.APIVersion;
import com.zalvebex.log.FuseLog;
import com.zalvebex.u1.IUnityAdsListener;
import com.zalvebex.u1.UnityAds;
import com.zalvebex.util.FuseProviderError;

import java.util.HashMap;

public class ApplifierAdAdapter extends AdAdapter implements IUnityAdsListener {
	public static final String name = "Applifier";

	private static boolean initialized;
	private static ApplifierListener applifierListener = new ApplifierListener();
	private HashMap<String,Object> displayProperties = new HashMap<String, Object>();
	private Handler handler;
	Activity lastActivity;
	String applifierId;
	private String zone;
	
	public ApplifierAdAdapter(Context context, int id) {
		super(context, id);
		// These properties are handed to UnityAds.show on every display.
		displayProperties.put("noOfferScreen", true);
		displayProperties.put("useDeviceOrientationForVideo", true);
		applifierListener.addListener(this);
		// The handler is bound to the main looper, so the availability callback posted by loadAd
		// runs on the main thread.
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void onSettingsUpdated(Activity activity, HashMap<String, String> settings) {
		// Have an activity?
		if (activity != null && activity != lastActivity) {
			lastActivity = activity;
			// If we are already initialized, update the activity
			if (initialized && UnityAds.canShowAds()) UnityAds.changeActivity(lastActivity);
		} 
		if (settings != null) {
			// Check settings for Applifier id
			String app_id = settings.get("applifier_id");
			if (app_id!= null && app_id.length()>0) {
				try {
					// The id is parsed and printed again, so 0123 is stored as 123. A value that
					// is not an integer is logged, and the previous id stays.
					int numericId = Integer.parseInt(app_id);
					applifierId = Integer.toString(numericId);
				} catch (Exception e) {
					FuseLog.w(TAG, "Could not parse id: "+app_id);
				}
			}
			String app_zone_id = settings.get("applifier_zone_id");
			if (app_zone_id != null && app_zone_id.length()>0) {
				zone = app_zone_id;
			}
		}
	}

	@Override
	public boolean isCapableOfLoading() {
		return applifierId != null && lastActivity != null && zone != null;
	}
	
	@Override
	public boolean loadAd() {
		boolean doingNow = true;
		if (applifierId != null && lastActivity != null && zone != null) {
			
			applifierListener.setMainListener(this);
			error = null;
			// Initialize the SDK only once.
			synchronized (getClass()) {
				if (!initialized) {
					initialized = true;
					UnityAds.init(lastActivity, applifierId, applifierListener);
				} 
			}
			if (UnityAds.canShowAds()) {
				// The availability callback is posted rather than called directly, so it reaches
				// the listener after loadAd has returned.
				handler.post(new Runnable(){
					public void run() {
						onFetchCompleted();
					}
				});
			}
		} else {
			doingNow = false;
		}
		return doingNow;
	}

	@Override
	public boolean isAdAvailable() {
		// Returns false unless the shared SDK was initialized and a zone is set; otherwise the
		// SDK's canShowAds decides.
		return initialized && zone != null ? UnityAds.canShowAds() : false;
	}

	@Override
	public boolean displayAd() {
		boolean doingNow;
		if (!isAdAvailable() ) {
			doingNow = false;
			error = FuseProviderError.PROVIDER_NO_FILL;
		} else {
			// The zone is set on the SDK before each show, so each adapter shows in its own zone.
			UnityAds.setZone(zone);
			applifierListener.setMainListener(this);
			
			doingNow = UnityAds.show(displayProperties);
			// A false result from show is also reported as no fill.
			if (!doingNow) error = FuseProviderError.PROVIDER_NO_FILL;
		}		
		return doingNow;
	}

	@Override
	public APIVersion providerVersion() {
		return new APIVersion(1,3,8);
	}
	
	
	@Override
	public APIVersion adapterVersion() {
		return new APIVersion(1,0,0);
	}

	@Override
	public APIVersion minimumAPIVersion() {
		return new APIVersion(1,3,7);
	}
	
	public HashMap<String, Object> getDisplayProperties() {		
		// Returns the live map, so changes made by callers affect the next display.
		return displayProperties;	
	}

	public void onHide() {
		if (listener != null) listener.onAdClosed(this);
	}

	public void onShow() {
		if (listener != null) listener.onAdDisplayed(this);	
	}

	public void onVideoStarted() {
	}

	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		if (listener != null) {
			// A skipped video reports only onAdSkipped; a finished one reports completion, then
			// the reward when isRewarded is set.
			if (skipped) {
				listener.onAdSkipped(this);
			} else {
				listener.onAdCompleted(this);
				if (isRewarded) listener.onRewardedVideoCompleted(this);
			}			
		}	
	}

	public void onFetchCompleted() {
		if (listener != null) listener.onAdAvailable(this);
	}

	public void onFetchFailed() {
		error = FuseProviderError.PROVIDER_NO_FILL;
		if (listener != null) listener.onAdFailedToLoad(this);	
	}


}
