package com.zalvebex.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvebex.ac.AdColony;
import com.zalvebex.ac.AdColonyAd;
import com.zalvebex.ac.AdColonyAdAvailabilityListener;
import com.zalvebex.ac.AdColonyAdListener;
import com.zalvebex.ac.AdColonyV4VCAd;
import com.zalvebex.ac.AdColonyV4VCListener;
import com.zalvebex.ac.AdColonyV4VCReward;
import com.zalvebex.ac.AdColonyVideoAd;
import com.zalvebex.ads.APIVersion;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.FuseProviderError;

import java.util.HashMap;

public class AdColonyAdAdapter extends AdAdapter
	implements AdColonyAdAvailabilityListener, AdColonyAdListener, AdColonyV4VCListener {
	
	// This is the identifying tag for the console log messages
	private static final String TAG = "AdColonyAdAdapter";
	// This is the Name of the Ad Provider
	public static final String name 	= "AdColony";
	
	private boolean hasAdAvailabilityBeenReported;
	private Handler handler;
	AdColonyVideoAd ad;
	AdColonyV4VCAd rewardedAd;
	/**
	 * Static, so AdColony.configure runs once per process for all instances. It is guarded by
	 * synchronizing on the class.
	 */
	private static boolean initialized = false;
	String adColonyZones, adColonyAppId, adColonyZone;
	Activity lastActivity;

	/**
	 * Holds the single instance allowed to register for V4VC reward callbacks.
	 */
	private static AdColonyAdAdapter rewardedInstance;
	
	/**
	 * This is the default constructor for the Adapter as defined by AdAdapter
	 * @param context
	 * @param id
	 */
	public AdColonyAdAdapter(Context context, int id) {
		// Pass the context and the id up the hierarchy to the abstract class
		super(context, id);
		
		// Only one rewarded instance may receive the rewarded callbacks
		synchronized (getClass()) {
			if (isRewarded) {
				if (rewardedInstance != null)
					throw new IllegalStateException("Another AdColonyAdAdapter has already claimed the rewarded callbacks");
				rewardedInstance = this;
				AdColony.addV4VCListener(this);
			}
		}

		// Every instance registers for availability changes. Each one filters by its own zone in
		// onAdColonyAdAvailabilityChange.
		AdColony.addAdAvailabilityListener(this);
		// Bound to the main looper, so the onAdAvailable posted from loadAd reaches the listener
		// on the main thread.
		handler = new Handler(Looper.getMainLooper());
		hasAdAvailabilityBeenReported = false;
	}

	/**
	 * Attach the values of the Adapter's config through here
	 */
	@Override
	public void onSettingsUpdated(Activity activity, HashMap<String, String> parameters) {
		if (parameters != null) {
			String appid = parameters.get("adcolony_app_id");
			String zoneid = parameters.get("adcolony_zone_id");
			String zones = parameters.get("adcolony_zone_ids");
			// Only non-null values overwrite, so a partial update keeps earlier IDs.
			if (appid != null)
				this.adColonyAppId = appid;
			if (zoneid != null)
				this.adColonyZone = zoneid;
			if (zones != null)
				this.adColonyZones = zones;
			
			// resume is sent only when the activity changes after the SDK is configured. Before
			// configure, the activity is only stored for loadAd.
			if (activity != null && activity != lastActivity) {
				lastActivity = activity;
				if (initialized)
					AdColony.resume(activity);
			}
			
			// Print what is set, to test values currently set.
			FuseLog.v(TAG, "This is the ID " + appid + " and this is the zone " + zoneid);
		}
	}

	/**
	 * Allows the FuseAPI to determine if this Adapter can be included in a waterfall.
	 */
	@Override
	public boolean isCapableOfLoading() {
		// Same conditions as the guard in loadAd: a non-empty app ID and zone, and a known
		// activity.
		return adColonyAppId != null && adColonyAppId.length() != 0 && adColonyZone != null && adColonyZone.length() != 0 && lastActivity != null;
	}

	/**
	 * Execute the ad loading
	 */
	@Override
	public boolean loadAd() {
		if (adColonyAppId == null || adColonyAppId.length() == 0 || adColonyZone == null || adColonyZone.length() == 0 || lastActivity == null)
			return false;

		// Cleared so an error from an earlier displayAd does not linger into this load.
		error = null;  //reset error
		
		synchronized (getClass()) {
			if (!initialized) {
				initialized = true;
				// The full zone list goes to configure; adColonyZone picks the one this adapter
				// shows.
				AdColony.configure(lastActivity, "store:google", adColonyAppId, adColonyZones);
			}
		}

		// Check if the ad is available, and immediately notify Fuse if it is
		if (isAdAvailable() && this.listener != null) {
			// Notify the listener on the main thread
			handler.post(new Runnable() {
				@Override
				public void run() {
					// This posted call comes on top of the direct one isAdAvailable may already
					// have made. Listeners can therefore see onAdAvailable twice for one load.
					listener.onAdAvailable(AdColonyAdAdapter.this);
				}
			});
		}
		
		// true means a load was started, not that an ad is ready.
		return true;
	}

	public void prepareAd(boolean force) {
		// Before configure, nothing is prepared and both ad fields stay null.
		if (initialized) {
			if (isRewarded) {
				// With force, any existing ad object is replaced; otherwise one is created only
				// when missing.
				if (rewardedAd == null || force)
					rewardedAd = new AdColonyV4VCAd(adColonyZone).withListener(this);
			} else {
				if (ad == null || force)
					ad = new AdColonyVideoAd(adColonyZone).withListener(this);
			}
		}
	}
	
	/**
	 * Retrieves the name of the ad provider
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Checks to see if an ad is loaded and available to be displayed
	 */
	@Override
	public boolean isAdAvailable() {
		// The ad object is created lazily, so availability can be queried before any display.
		prepareAd(false);
		boolean ready = false;
		if (isRewarded && rewardedAd != null)
			ready = rewardedAd.isReady();
		else if (ad != null)
			ready = ad.isReady();
		
		// Utilize the hasAdAvailabilityBeenReported flag to avoid this trying to notify Fuse every time the ad notification triggers an "isAdAvailable()" call
		if (listener != null && !hasAdAvailabilityBeenReported && ready) {
			// Set before the listener call, so an isAdAvailable re-entered from the listener does
			// not report again.
			hasAdAvailabilityBeenReported = true;
			listener.onAdAvailable(this);
		}

		return ready;
	}

	/**
	 * Plays the ad if it is available for AdColony
	 */
	@Override
	public boolean displayAd() {
		boolean result = true;
		prepareAd(false);
		if (isRewarded) {
			if (rewardedAd != null && rewardedAd.isReady()) {
				rewardedAd.show();
			} else {
				// A missing ad object, or one reporting no fill, gives PROVIDER_NO_FILL. A present
				// ad that is simply not ready gives PROVIDER_UNDEFINED.
				error = rewardedAd != null && !rewardedAd.noFill() ? FuseProviderError.PROVIDER_UNDEFINED : FuseProviderError.PROVIDER_NO_FILL;
				result = false;
			}
		} else {
			if (ad != null && ad.isReady()) {
				ad.show();
			} else {
				error = ad != null && !ad.noFill() ? FuseProviderError.PROVIDER_UNDEFINED : FuseProviderError.PROVIDER_NO_FILL;
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns the version of the ad network supported by this adapter
	 */
	@Override
	public APIVersion providerVersion() {
		// AdProviderFactory checks these three versions against the server bounds and the SDK
		// version.
		return new APIVersion(2, 1, 3);
	}

	/**
	 * Returns the version of the adapter
	 */
	@Override
	public APIVersion adapterVersion() {
		return new APIVersion(1, 0, 0);
	}
	
	/**
	 * Returns the minimum compatible FuseAPI version
	 */
	@Override
	public APIVersion minimumAPIVersion() {
		return new APIVersion(1, 3, 7);
	}

	/**
	 * AdProvider ad callback implementations
	 */
	
	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		if (this.listener != null) {
			// shown() separates completed from skipped. The reward callback fires only for
			// rewarded adapters, after onAdCompleted, and onAdClosed always comes last.
			if (ad.shown()) {
				listener.onAdCompleted(this);
				if (isRewarded)
					listener.onRewardedVideoCompleted(this);
			} else
				listener.onAdSkipped(this);
			listener.onAdClosed(this);
		}
		// Discard the finished ad so a new one gets prepared
		this.ad = null;
		this.rewardedAd = null;
		// Reset so the next ready ad is reported to the listener again.
		hasAdAvailabilityBeenReported = false;
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		if (this.listener != null) {
			listener.onAdDisplayed(this);
		}
	}

	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
		if (available) {
			FuseLog.d(TAG, "Available ad in zone: " + zoneId);
		} else {
			FuseLog.d(TAG, "Ad no longer available in zone: " + zoneId);
		}
		
		// Report to the listener if the change in availability is due to this adapter's zone
		boolean isOwnZone = (zoneId == null ? this.adColonyZone == null : zoneId.equals(this.adColonyZone));
		if (available && isOwnZone && this.listener != null) {
			listener.onAdAvailable(this);
		}
	}

	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward adColonyV4VCReward) {
	}

}
