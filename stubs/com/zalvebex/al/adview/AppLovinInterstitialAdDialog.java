// Stand-in for the AppLovin ad SDK's interstitial: showing an ad displays it, plays its video to
// the end and hides it, through a post on the main looper.
package com.zalvebex.al.adview;

import android.os.Handler;
import android.os.Looper;

import com.zalvebex.al.sdk.AppLovinAd;
import com.zalvebex.al.sdk.AppLovinAdClickListener;
import com.zalvebex.al.sdk.AppLovinAdDisplayListener;
import com.zalvebex.al.sdk.AppLovinAdRewardListener;
import com.zalvebex.al.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    /** No one clicks an ad in this stand-in, so the click listener is never called. */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        playbackListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        play(ad, null, playbackListener, displayListener);
    }

    /** Displays the ad, plays it fully, verifies the reward when there is a reward listener, and hides it. */
    static void play(final AppLovinAd ad, final AppLovinAdRewardListener reward,
            final AppLovinAdVideoPlaybackListener playback, final AppLovinAdDisplayListener display) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (display != null) display.adDisplayed(ad);
                if (playback != null) playback.videoPlaybackBegan(ad);
                if (playback != null) playback.videoPlaybackEnded(ad, 100.0, true);
                if (reward != null) reward.userRewardVerified(ad, new HashMap<String, String>());
                if (display != null) display.adHidden(ad);
            }
        });
    }
}
