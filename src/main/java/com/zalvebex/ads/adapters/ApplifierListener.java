/*
 * Receives every UnityAds callback for the shared SDK and forwards each one only to mainListener,
 * the adapter that last called setMainListener. With none set, callbacks are dropped. Registered
 * adapters are also kept in listeners without duplicates, but that set plays no part in
 * forwarding.
 */
package com.zalvebex.ads.adapters;

import com.zalvebex.u1.IUnityAdsListener;

import java.util.HashSet;
import java.util.Set;

public class ApplifierListener implements IUnityAdsListener {

	/**
	 * Being a HashSet, duplicates are judged by each listener's equals and hashCode.
	 */
	public Set<IUnityAdsListener> listeners = new HashSet<IUnityAdsListener>(); 

	public void addListener(final IUnityAdsListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	private IUnityAdsListener mainListener;

	public void setMainListener(IUnityAdsListener listener) {
		addListener(listener);
		mainListener = listener;
	}

	@Override
	public void onHide() {
		if (mainListener != null) mainListener.onHide();
	}

	@Override
	public void onShow() {
		if (mainListener != null) mainListener.onShow();
	}

	@Override
	public void onVideoStarted() {
		if (mainListener != null) mainListener.onVideoStarted();
	}

	@Override
	public void onVideoCompleted(final String rewardItemKey, final boolean skipped) {
		if (mainListener != null) mainListener.onVideoCompleted(rewardItemKey, skipped);
	}

	@Override
	public void onFetchCompleted() {
		if (mainListener != null) mainListener.onFetchCompleted();
	}

	@Override
	public void onFetchFailed() {
		if (mainListener != null) mainListener.onFetchFailed();
	}

	
	
}
