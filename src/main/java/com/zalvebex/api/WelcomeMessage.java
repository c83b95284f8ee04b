/*
 * Holds a welcome text and a latest SDK version. The log method prints the text and also logs an
 * error when the running SDK version compares lower than that version.
 */
package com.zalvebex.api;

import android.util.Log;

import com.zalvebex.ads.APIVersion;
import com.zalvebex.fuseapi.FuseAPI;

public class WelcomeMessage {
    public final String message;
    public final APIVersion latestVersion;
    public final boolean isUpToDate;

    public WelcomeMessage(String welcomeString, APIVersion latestVersion) {
        this.message = welcomeString;
        this.latestVersion = latestVersion;
        // Equal versions count as up to date, since compareTo then returns 0.
        this.isUpToDate = FuseAPI.sdkVersion.compareTo(latestVersion) >= 0;
    }

    public void logItLikeItsHot() {
        Log.i("FuseAPI", message);
        if(!isUpToDate) Log.e("FuseAPI", "A newer version of the SDK is available (" + latestVersion.toString() + ")");

    }
}
