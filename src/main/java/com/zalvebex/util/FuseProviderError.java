package com.zalvebex.util;

/**
 * Why an ad provider failed to load or to display an ad.
 */
public enum FuseProviderError {
	PROVIDER_NO_FILL,
	PROVIDER_TIMED_OUT,
	PROVIDER_ADAPTER_ERROR,
	PROVIDER_UNDEFINED
}
