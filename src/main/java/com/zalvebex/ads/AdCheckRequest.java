package com.zalvebex.ads;

import android.os.Handler;

import com.zalvebex.util.FuseAdCallback;
import com.zalvebex.util.FuseCheckAdError;

/**
 * One asynchronous availability check of an {@link AdManager}: answered at once, when an ad becomes available or
 * when its timeout runs out, whichever comes first. It answers only once.
 */
public class AdCheckRequest {
	private final FuseAdCallback callback;
	private final long timeout;
	private final Handler handler;
	private final AdManager adManager;
	private boolean done = false;

	private final Runnable onTimeout = new Runnable() {
		@Override
		public void run() {
			FuseCheckAdError error = adManager.isAdAvailableWithError();
			answer(error == null, error);
		}
	};

	public AdCheckRequest(FuseAdCallback callback, long timeout, Handler handler, AdManager adManager) {
		this.callback = callback;
		this.timeout = timeout;
		this.handler = handler;
		this.adManager = adManager;
	}

	/**
	 * @return true if the request was answered at once, false if it waits for an ad or for its timeout
	 */
	public boolean start() {
		FuseCheckAdError error = adManager.isAdAvailableWithError();
		if (error == null) {
			answer(true, null);
			return true;
		}
		if (timeout <= 0 || error == FuseCheckAdError.CHECKAD_WATERFALL_EMPTY) {
			answer(false, error);
			return true;
		}
		handler.postDelayed(onTimeout, timeout);
		return false;
	}

	/**
	 * Called when an ad became available while the request waits.
	 */
	public void onAdAvailable() {
		answer(true, null);
	}

	/**
	 * Cancels the request without answering.
	 */
	public void abort() {
		done = true;
		handler.removeCallbacks(onTimeout);
	}

	private void answer(boolean available, FuseCheckAdError error) {
		if (done) {
			return;
		}
		done = true;
		handler.removeCallbacks(onTimeout);
		callback.adAvailabilityResponse(available, error);
		adManager.onAdCheckRequestFinished(this, available);
	}
}
