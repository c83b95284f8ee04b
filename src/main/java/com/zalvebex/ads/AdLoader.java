package com.zalvebex.ads;

import android.os.Handler;

import com.zalvebex.ads.adapters.AdAdapter;
import com.zalvebex.log.FuseLog;

import java.util.ArrayList;
import java.util.Date;

/**
 * Walks a queue of ad providers in order on a handler, asking each one to load and giving it a fixed interval to do
 * so before moving on to the next. Events go to the {@link AdLoaderListener}.
 */
public class AdLoader {
	private static final String TAG = "AdLoader";

	/**
	 * Receives the progress of an {@link AdLoader}
	 */
	public interface AdLoaderListener {
		/** A provider was asked to load an ad */
		void onAdProviderLoadRequested(AdAdapter provider);

		/** A provider could not be asked to load an ad */
		void onAdProviderNotReadyToLoad(AdAdapter provider);

		/** A provider was asked to load but had no ad once its interval ran out */
		void onAdProviderDidntLoadInTime(AdAdapter provider);

		/** No provider of the queue had an ad or could be asked to load one */
		void onNoProvidersCanLoad();

		/** The whole queue was walked */
		void onAdLoaderFinished(int numberOfProvidersSuccessfullyLoaded);
	}

	private final ArrayList<AdAdapter> queue;
	private final Handler handler;
	private final long interval;
	private final boolean force;
	private final AdLoaderListener listener;

	private int nextIndex = 0;
	private int loadedCount = 0;
	private boolean anyProviderUsable = false;
	private boolean finished = false;
	private AdAdapter pendingProvider;
	private Date startTime;
	private Date endTime;

	private final Runnable loadNext = new Runnable() {
		@Override
		public void run() {
			loadNext();
		}
	};

	private final Runnable checkPending = new Runnable() {
		@Override
		public void run() {
			checkPendingProvider();
		}
	};

	public AdLoader(ArrayList<AdAdapter> queue, Handler handler, long interval, boolean force, AdLoaderListener listener) {
		this.queue = queue;
		this.handler = handler;
		this.interval = interval;
		this.force = force;
		this.listener = listener;
	}

	/**
	 * Starts walking the queue on the handler.
	 */
	public void start() {
		startTime = new Date();
		handler.post(loadNext);
	}

	/**
	 * Cancels whatever is pending; no further listener callbacks are made. A provider that was asked and now has an
	 * ad is still told that it loaded.
	 */
	public void stop() {
		if (finished) {
			return;
		}
		finished = true;
		endTime = new Date();
		handler.removeCallbacks(loadNext);
		handler.removeCallbacks(checkPending);
		AdAdapter provider = pendingProvider;
		pendingProvider = null;
		if (provider != null && provider.isAdAvailable()) {
			provider.didLoadAd();
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public float getDurationInSeconds() {
		if (startTime == null) {
			return 0.0f;
		}
		Date end = (endTime != null) ? endTime : new Date();
		return (end.getTime() - startTime.getTime()) / 1000.0f;
	}

	/**
	 * @return the whole queue of providers given to this loader
	 */
	public ArrayList<AdAdapter> getAdapterList() {
		return queue;
	}

	private void loadNext() {
		while (!finished && nextIndex < queue.size()) {
			AdAdapter provider = queue.get(nextIndex++);
			if (!force && provider.isAdAvailable()) {
				// An ad that is already there counts as loaded
				FuseLog.internal(TAG, "Provider already has an ad: " + provider);
				loadedCount++;
				anyProviderUsable = true;
				continue;
			}
			if (!provider.isCapableOfLoading()) {
				listener.onAdProviderNotReadyToLoad(provider);
				continue;
			}
			listener.onAdProviderLoadRequested(provider);
			pendingProvider = provider;
			boolean loading = provider.loadAd();
			if (finished) {
				// Stopped from inside loadAd()
				return;
			}
			if (!loading) {
				pendingProvider = null;
				listener.onAdProviderNotReadyToLoad(provider);
				continue;
			}
			anyProviderUsable = true;
			handler.postDelayed(checkPending, interval);
			return;
		}
		if (!finished) {
			finish();
		}
	}

	private void checkPendingProvider() {
		AdAdapter provider = pendingProvider;
		pendingProvider = null;
		if (provider.isAdAvailable()) {
			provider.didLoadAd();
			loadedCount++;
		} else {
			listener.onAdProviderDidntLoadInTime(provider);
		}
		loadNext();
	}

	private void finish() {
		finished = true;
		endTime = new Date();
		if (!anyProviderUsable) {
			listener.onNoProvidersCanLoad();
		}
		listener.onAdLoaderFinished(loadedCount);
	}
}
