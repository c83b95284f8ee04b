package com.zalvebex.as;

/**
 * The kinds of ad placement.
 */
public enum FacadeType {
    ADVIEW,
    INTERSTITIAL
}
