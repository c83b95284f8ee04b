package com.zalvebex.ads;

import com.zalvebex.ads.adapters.AdAdapter;
import com.zalvebex.log.FuseLog;

import java.util.ArrayList;
import java.util.Date;

public class DisplayRequest {
	public String adZoneName;
	private ArrayList<AdAdapter> adAdapters;
	private ArrayList<AdAdapter> failedAdAdapters;
	private final Date startTime;
	public final long timeout;
	public final long providerTimeout;
	private long timeIntervalUntilTimeout;
	public boolean hasFiredAdClosed;
	private AdAdapter displayedAd;
	private boolean isWaitingToDisplayAd = false;

	private static final String TAG = "DisplayRequest";
	
	public DisplayRequest(String adZoneName, ArrayList<AdAdapter> zoneProviders, long timeout, long providerTimeout) {
		this.adZoneName = adZoneName;
		this.adAdapters = zoneProviders;
		this.failedAdAdapters = new ArrayList<AdAdapter>();
		this.startTime = new Date();
		this.timeout = timeout;
		this.providerTimeout = providerTimeout;
		this.hasFiredAdClosed = false;
	}

	/**
	 * Returns a list of all AdAdapters for the DisplayRequest excluding the list of failed adapters
	 * @return copy of the adapters that have not failed
	 */
	public ArrayList<AdAdapter> getAdAdapters() {
		ArrayList<AdAdapter> providers = new ArrayList<AdAdapter>(adAdapters);
		// removeAll drops every occurrence of each failed adapter and compares with equals. The
		// returned list is a fresh copy, so callers may change it freely.
		boolean didFilter = providers.removeAll(failedAdAdapters);
		if (didFilter) {
			FuseLog.i(TAG, "Filtered adapters from displayAd: " + failedAdAdapters.toString());
		}
		return providers;
	}

	public void onAttemptToDisplayProvider(AdAdapter provider) {
		displayedAd = provider;
	}
	public void setIsWaitingToDisplayAd(boolean isWaitingToDisplayAd) {
		this.isWaitingToDisplayAd = isWaitingToDisplayAd;
	}

	public boolean isWaitingToDisplayAd() {
		return isWaitingToDisplayAd;
	}

	public void onAdDisplayTimedOut() {
		// A display timeout only clears the waiting flag. The displayed adapter and the failure
		// list are kept.
		isWaitingToDisplayAd = false;
	}

	public boolean shouldStopLoadingWithProvider(AdAdapter provider) {
		return !failedAdAdapters.contains(provider);
	}

	/**
	 * Indicate that an AdProvider failed to display an ad
	 * @param provider that did not display an ad
	 */
	public void onAdProviderFailedToDisplay(AdAdapter provider) {
		// Duplicates are allowed; contains and removeAll treat them like a single entry.
		failedAdAdapters.add(provider);
	}

	/**
	 * Returns the time left until the display request should timeout
	 */
	public long getTimeIntervalUntilTimeout() {
		// Elapsed time comes from Date.getTime() in milliseconds. Example: timeout 5000 after 1200
		// ms gives 3800. The result goes negative once the timeout has passed.
		return timeout - (new Date().getTime() - startTime.getTime());
	}
	
	/**
	 * Returns the amount of time elapsed since this request started
	 * @return elapsed time in seconds
	 */
	public float getDurationInSeconds() throws IllegalStateException {
		Date currentTime = new Date();
		long differenceInMilliseconds = currentTime.getTime() - startTime.getTime();
		// Example: 2500 ms elapsed gives 2.5 seconds.
		float differenceInSeconds = differenceInMilliseconds / 1000.0f;
		return differenceInSeconds;
	}

	public AdAdapter getDisplayedAd() {
		return displayedAd;
	}
	
}
