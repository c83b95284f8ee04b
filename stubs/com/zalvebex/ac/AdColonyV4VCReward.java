// Stand-in for the AdColony ad SDK's reward of a rewarded video.
package com.zalvebex.ac;

public class AdColonyV4VCReward {
}
