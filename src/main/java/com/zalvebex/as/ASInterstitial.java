package com.zalvebex.as;

import android.app.Activity;

/**
 * An ad placement shown as an interstitial; it loads and reports like {@link ASAdView}.
 */
public class ASInterstitial extends ASAdView {

    public ASInterstitial(Activity activity, String placementId) {
        super(activity, placementId);
    }

    @Override public FacadeType getType() {
        return FacadeType.INTERSTITIAL;
    }
}
