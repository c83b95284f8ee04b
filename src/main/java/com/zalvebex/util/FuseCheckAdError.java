package com.zalvebex.util;

/**
 * Why no ad is available in the current ad zone.
 */
public enum FuseCheckAdError {
	CHECKAD_WATERFALL_EMPTY,
	CHECKAD_NO_FILL,
	CHECKAD_NO_FILL_RTN,
	CHECKAD_WATERFALL_TIMEOUT
}
