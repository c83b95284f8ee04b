package com.zalvebex.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.zalvebex.ads.APIVersion;
import com.zalvebex.fuseapi.FuseAPI;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.FuseProviderError;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

/**
 * An AdAdapter provides a template for interfacing with an Ad Provider's SDK for the Fuse API
 */
public abstract class AdAdapter {
	/**
	 * Tag to be used in console logs
	 */
	public static String TAG = "AdAdapter";
	
	protected AdAdapterListener listener;
	public boolean isFuseAd = false;
	public boolean isMraid;
	public long closeButtonDelay;
	public boolean isRewarded;
	public boolean isRTN;
	public boolean returnToInterstitial;
	public int rewardTimer;
	public int rotateMode;

	public final int id;
	/**
	 * -1 means no expiry. startExpiryTimer sets expiresAt only when this value is positive.
	 */
	public long expiresAfterSeconds = -1;
	public int timeout = 0;
	public Date expiresAt;
	public FuseProviderError error = null;
	private int fuseAdId;
	private final Context context;
	
	public AdAdapter(Context context, int id) {
		this.context 	= context;
		this.id 		= id;
	}

	/**
	 * Gets the listener for the AdAdapter
	 * @return the current listener
	 */
	public AdAdapterListener getListener() {
		return listener;
	}

	/**
	 * Pretty prints out "(Id) Name" for console logging
	 */
	@Override
	public String toString() {
		return "(" + getId() + ") " + getName();
	}

	/**
	 * Sets a listener for the AdAdapter
	 * @param listener to be notified of ad events
	 */
	public void setListener(AdAdapterListener listener) {
		this.listener = listener;
	}

	/**
	 * Gets the id number of the AdAdapter (provided by Ad config)
	 * @return the adapter id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Callback handler for updated provider settings
	 * Implement for things like initializing the SDK with keys and IDs
	 * @param activity from FuseAPI
	 * @param parameters AdProviderConfig settings
	 */
	public void onSettingsUpdated(Activity activity, HashMap<String, String> parameters) {
		// pull base-level AdAdapter parameters like ad expiry; a missing or invalid value disables expiry
		try {
			// A missing "expires" key gives null, and Long.parseLong(null) throws
			// NumberFormatException, so it lands in the catch. The parameters map itself must be
			// non-null.
			expiresAfterSeconds = Long.parseLong(parameters.get("expires"));
		} catch (NumberFormatException e) {
			expiresAfterSeconds = -1;
		}
		
	}
	
	/**
	 * Returns if the ad is available for the provider (or if the sdk considers it ready)
	 * Child classes should add a check to see if the ad is available from the SDK is overriding
	 * @return boolean available state of the ad provider
	 */
	public boolean isAdAvailable() {
		// check if ad is expired
		if (expiresAt != null) {
			Date currentTime = new Date();
			// Expiry applies only after didLoadAd has set expiresAt. Before any load, or with
			// expiry disabled, the ad counts as available.
			boolean isExpired = expiresAt.before(currentTime);
			if (isExpired) {
				long difference = currentTime.getTime() - expiresAt.getTime();
				FuseLog.i(TAG, "Ad provider: " + getName() + " not available due to expiry: by " + difference + " seconds");
				return false;
			}
		}
		// The base class knows nothing of the SDK; subclasses add their own readiness check.
		return true;
	}

	/**
	 * Returns if the adapter has what it needs to load an ad
	 * @return boolean true if a load can be attempted
	 */
	public abstract boolean isCapableOfLoading();

	/**
	 * Tells the adapter to load an advertisement (most ad SDKs preload asynchronously)
	 * Do not start playing any ad here, start the advertisement within displayAd() method
	 * @return boolean - true if the provider was capable to performing a load
	 */
	public abstract boolean loadAd();

	public int getFuseAdId() {
		return -1;
	}

	/**
	 * Returns if the provided ad network uses the isAdAvailable call backs or not; if isAdAvailable calls should be ignored
	 */
	public boolean doesAdLoadedActuallyMeanSomething() {
		// Default true; a subclass returns false when its availability callbacks should be
		// ignored.
		return true;
	}

	/**
	 * Attempts to display an advertisement and returns true if the advertisement could be displayed (the SDK doesn't need to be loaded first necessarily, but it helps)
	 * @return boolean
	 */
	public abstract boolean displayAd();

	/**
	 * Gets the name of the provider for logging
	 * @return String name of the ad provider
	 */
	public abstract String getName();

	/**
	 * Returns the version of the ad network supported by the adapter
	 * @return Versions abstract layer
	 */
	public abstract APIVersion providerVersion();

	/**
	 * Returns the version of the adapter
	 * @return Versions abstract layer
	 */
	public abstract APIVersion adapterVersion();

	/**
	 * Returns the minimum compatible version of the adapter with the FuseAPI
	 * @return Versions abstract layer
	 */
	public abstract APIVersion minimumAPIVersion();
	
	/**
	 * Callback handler for a successfully loaded ad
	 */
	public void didLoadAd() {
		
		// handle base AdAdapter features
		startExpiryTimer();
		
	}
	
	/**
	 * Starts the expiry window of a loaded ad, if an expiry is configured
	 */
	private void startExpiryTimer() {
		// Cleared first so a reload with expiry disabled does not keep an old deadline.
		expiresAt = null;
		if (expiresAfterSeconds > 0) {
			Date expiresAt = new Date();
			// Example: expiresAfterSeconds 300 moves the deadline 300000 ms past now. The local
			// variable shadows the field until the next line assigns it.
			expiresAt.setTime(expiresAt.getTime() + (expiresAfterSeconds * 1000));
			this.expiresAt = expiresAt;
		}
	}
	
	/**
	 * Checks if the device has a tablet UI or not
	 * @return true on a tablet UI
	 */
	public boolean isTablet() {
		return FuseAPI.isTabletUI();
	}

	/**
	 * Prints a bacon ASCII art to the verbose log.
	 */
	protected void sendRequestForBacon() {
		FuseLog.v("BACON", "     __      _.._\n");
		FuseLog.v("BACON", "  .-'__`-._.'.--.'.__.,\n");
		FuseLog.v("BACON", " /--'  '-._.'    '-._./\n");
		FuseLog.v("BACON", "/__.--._.--._.'``-.__/\n");
		FuseLog.v("BACON", "'._.-'-._.-._.-''-..' \n");
	}


	/**
	 * Sends an http request
	 * This is a GET only, and should be used only for beacons and other hit services that
	 * don't need to echo data.
	 *
	 * This uses the Android async task system, so it's valid to call it from the UI thread.
	 * @param urlString - the url to hit with the request
	 */
	protected void sendRequestToBeacon(final String urlString) {
		// Network I/O runs in doInBackground, off the calling thread. Only the response code is
		// read; the body is ignored.
		AsyncTask t = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] objects) {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(urlString);
					conn = (HttpURLConnection) url.openConnection();
					conn.setAllowUserInteraction(false);
					conn.setInstanceFollowRedirects(true);
					conn.setRequestMethod("GET");
					// Connecting gives up after 15000 ms. No read timeout is set.
					conn.setConnectTimeout(15000);
					conn.connect();
					// getResponseCode sends the request and waits for the status line.
					int responseCode = conn.getResponseCode();
					FuseLog.i("AdAdapter", "Request to beacon: " + urlString + " | " + responseCode);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Releases the connection's socket, whether the request worked or not
					if (conn != null) conn.disconnect();
				}
				return null;
			}
		};
		// A new task is built on every call because an AsyncTask can run only once.
		t.execute();
	}

}
