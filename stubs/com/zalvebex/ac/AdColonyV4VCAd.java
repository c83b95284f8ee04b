// Stand-in for the AdColony ad SDK's rewarded (V4VC) video ad: a played ad rewards the V4VC
// listeners.
package com.zalvebex.ac;

import java.util.ArrayList;

public class AdColonyV4VCAd extends AdColonyAd {
    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    void onPlayed() {
        AdColonyV4VCReward reward = new AdColonyV4VCReward();
        for (AdColonyV4VCListener v4vcListener : new ArrayList<AdColonyV4VCListener>(AdColony.v4vcListeners)) {
            v4vcListener.onAdColonyV4VCReward(reward);
        }
    }
}
