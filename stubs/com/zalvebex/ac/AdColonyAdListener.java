// Stand-in for the AdColony ad SDK's listener of one ad.
package com.zalvebex.ac;

public interface AdColonyAdListener {
    void onAdColonyAdAttemptFinished(AdColonyAd ad);

    void onAdColonyAdStarted(AdColonyAd ad);
}
