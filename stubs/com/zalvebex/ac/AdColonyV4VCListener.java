// Stand-in for the AdColony ad SDK's listener of rewards.
package com.zalvebex.ac;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
