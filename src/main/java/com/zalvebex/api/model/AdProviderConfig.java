/*
 * A mutable record of one ad provider's settings, which the XML parser fills field by field. A
 * field with no value keeps its Java default of false, 0 or null. toString reports only the reward
 * and video fields.
 */
package com.zalvebex.api.model;

import com.zalvebex.ads.APIVersion;

import java.util.ArrayList;
import java.util.HashMap;

public class AdProviderConfig
{
	public int id;
	public String className;
	public boolean isEnabled;
	public boolean isFuseAd;
	public boolean isLoggingEnabled;
	public boolean isMRaid;
	public boolean isServerToServer;
	public boolean isVast;
	public boolean isVideo;
	public int timeout;
	public HashMap<String, String> providerIds;
	public boolean isRewarded;
	public boolean isRTN;
	public int rotateMode;
    public long closeButtonDelay;

    public boolean returnToInterstitial;

    public int rewardTimer;

    public APIVersion minimumAdapterVersion;
    public APIVersion maximumAdapterVersion;
    public ArrayList<APIVersion> blacklistedProviderVersions;
    public ArrayList<APIVersion> blacklistedAdapterVersions;

	public AdProviderConfig()
	{
	}

	public AdProviderConfig(int id, String className)
	{
		this.id = id;
		this.className = className;
		// Only this constructor enables the provider; the empty one leaves isEnabled false.
		this.isEnabled = true;
	}

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("isRewarded: ");
        builder.append(this.isRewarded);
        builder.append(", isVideo: ");
        builder.append(this.isVideo);
        builder.append(", rewardTimer: ");
        builder.append(this.rewardTimer);
        return builder.toString();
    }
}
