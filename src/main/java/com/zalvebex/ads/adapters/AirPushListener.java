package com.zalvebex.ads.adapters;

import com.zalvebex.ap.AdListener;

import java.util.HashSet;
import java.util.Set;

/**
 * The one listener handed to the SDK. It forwards each callback only to mainListener, and
 * callbacks arriving before one is set are dropped.
 */
public class AirPushListener implements AdListener {

	/**
	 * Every registered adapter is recorded, but callbacks are never sent to this set.
	 */
	Set<AdListener> listeners = new HashSet<AdListener>(); 

	private AdListener mainListener;

	AirPushListener() {
	}

	public void setMainListener(AdListener listener) {
		add(listener);
		mainListener = listener;
	}

	@Override
	public void onSmartWallAdShowing() {
		if (mainListener != null) mainListener.onSmartWallAdShowing();

	}

	@Override
	public void onSmartWallAdClosed() {
		if (mainListener != null) mainListener.onSmartWallAdClosed();		
	}
	
	/**
	 * Method for handling all error scenarios.
	 * @param msg Error Message from Airpush
	 */
	public void onAdError(String msg){
		// A request ignored because an ad is already cached counts as a cache event, so available
		// becomes true. Other errors go to mainListener. msg must be non-null.
		if (msg.equals("SmartWall Ad already available in cache. Request Ignored.")) {
			onAdCached(AdType.smartwall);
		} else if (mainListener != null) mainListener.onAdError(msg);
	}

	@Override
	public void onSDKIntegrationError(String msg) {
		if (mainListener != null) mainListener.onSDKIntegrationError(msg);
	}
	
	/**
	 * Only onAdCached sets this to true, and the adapter clears it after each request and display.
	 */
	public boolean available;
	
	/**
	 * Method for handling when an ad is cached.
	 * @param adType is the type of Ads Loaded up as per AdType.
	 */
	public void onAdCached(AdType adType){
		this.available = true;
		if (mainListener != null) mainListener.onAdCached(adType);

	}
	
	
	/**
	 * Callback method whenever Ad request is made and no Ad is available for that Request
	 */
	public void noAdAvailableListener(){		
		if (mainListener != null) mainListener.noAdAvailableListener();
	}
	
	public void add(AdListener airPushAdAdapter) {
		if (!listeners.contains(airPushAdAdapter)) {
			listeners.add(airPushAdAdapter);
		}
	}	
	
}
