/*
 * Callbacks for ad events, failures, loading and rendering, plus a readiness check and adClosing,
 * whose int result these close constants name.
 */
package com.amazon.device.ads;

interface AdControlCallback {
    public static final int CLOSE_EVENT_ONLY = 0;
    public static final int CLOSE_FULL = 1;
    public static final int NO_CLOSE = 2;

    void onAdEvent(AdEvent event);

    void onAdFailed(AdError error);

    void onAdLoaded(AdProperties adProperties);

    boolean isAdReady();

    void onAdRendered();

    void postAdRendered();

    int adClosing();
}
