// Stand-in for the AdColony ad SDK's ad of one zone: ready when its zone is configured; showing
// it starts it and then finishes the attempt, through posts on the main looper.
package com.zalvebex.ac;

public abstract class AdColonyAd {
    final String zoneId;
    AdColonyAdListener listener;
    private boolean shown = false;

    AdColonyAd(String zoneId) {
        this.zoneId = zoneId;
    }

    /** @return whether the ad was played */
    public boolean shown() {
        return shown;
    }

    public boolean isReady() {
        return AdColony.configuredZones.contains(zoneId);
    }

    public boolean noFill() {
        return !isReady();
    }

    public void show() {
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdColonyAdStarted(AdColonyAd.this);
                }
                shown = true;
                onPlayed();
                if (listener != null) {
                    listener.onAdColonyAdAttemptFinished(AdColonyAd.this);
                }
            }
        });
    }

    /** Called once the ad has played, before the attempt finishes. */
    void onPlayed() {
    }
}
