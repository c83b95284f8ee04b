package com.zalvebex.ads;

import android.content.Context;

import com.zalvebex.ads.adapters.AdAdapter;
import com.zalvebex.api.model.AdProviderConfig;
import com.zalvebex.fuseapi.FuseAPI;
import com.zalvebex.log.FuseLog;

import java.util.ArrayList;

/**
 * Factory object used to initialize an AdAdapter object from a AdProviderConfig
 */
public class AdProviderFactory {
	private static final String TAG = "AdProviderFactory";

	/**
	 * Returns an AdAdapter with the provided config
	 * @param providerConfig ProviderConfig for which adapter to create
	 * @return AdAdapter for the specified ProviderConfig or null if the provider could not be created
	 */
	public AdAdapter createAdProvider(AdProviderConfig providerConfig) {
		try {
			// The class is looked up by name at runtime. A provider whose SDK is not in the build
			// fails here with ClassNotFoundException and yields null.
			Class<?> providerClass 	= Class.forName(providerConfig.className);
			// Every adapter needs a public (Context, int) constructor. Any other signature throws
			// NoSuchMethodException, which the general catch below logs as an initialization
			// error.
			AdAdapter adapter 	= (AdAdapter)providerClass.getConstructor(Context.class, int.class).newInstance(FuseAPI.mainActivity, providerConfig.id);

			// validate the adapter's version and versions are good
			boolean isValidVersion = validateVersion(adapter, FuseAPI.sdkVersion, providerConfig.minimumAdapterVersion, providerConfig.maximumAdapterVersion, providerConfig.blacklistedAdapterVersions, providerConfig.blacklistedProviderVersions);
			// A version mismatch is not an exception. validateVersion logs the reasons and the
			// factory returns null, the same result as a missing class.
			if (!isValidVersion) {
				return null;
			}

			// attach config parameters to adapter
			adapter.isFuseAd 			= providerConfig.isFuseAd;
			// Config flags are copied only after validation passes, so a rejected adapter is
			// discarded unconfigured.
			adapter.isMraid 			= providerConfig.isMRaid;
			adapter.timeout 			= providerConfig.timeout;
			adapter.isRewarded 			= providerConfig.isRewarded;
			adapter.isRTN 				= providerConfig.isRTN;
			adapter.closeButtonDelay 	= providerConfig.closeButtonDelay;
			adapter.returnToInterstitial = providerConfig.returnToInterstitial;
			adapter.rotateMode 			= providerConfig.rotateMode;
			adapter.rewardTimer			= providerConfig.rewardTimer;

			FuseLog.i(TAG, "Loading Ad Adapter: (" + providerConfig.id + ") " + providerConfig.className + " | " + providerConfig.toString());


			return adapter;
		} catch (ClassNotFoundException e) {
			// A provider class missing from the build is expected, so this logs only at debug
			// level.
			FuseLog.d(TAG, "Ad provider not included in this build: " + providerConfig.className);
		} catch (Exception e) {
			// Any other failure is logged as an error and also returns null. This covers a missing
			// constructor, an exception thrown inside the constructor, or a failed cast.
			FuseLog.e(TAG, "Ad Provider could not be initialized due to an error: " + providerConfig.className, e);
		}
		// Reached only from the catch blocks; callers must handle null.
		return null;
	}

	/**
	 * Validates that a provider can be used based on the FuseAPI and adapter version
	 * @param provider adapter to validate
	 * @param sdkVersion version of the FuseAPI
	 * @param minimumAdapterVersion optional lowest adapter version that may be loaded
	 * @param maximumAdapterVersion optional highest adapter version that may be loaded
	 * @param blacklistedAdapterVersions optional list of adapter versions that should never be used
	 * @param blacklistedProviderVersions optional list of provider versions that should never be used
	 * @return true if all version checks pass
	 */
	private boolean validateVersion(AdAdapter provider, APIVersion sdkVersion, APIVersion minimumAdapterVersion, APIVersion maximumAdapterVersion, ArrayList<APIVersion> blacklistedAdapterVersions, ArrayList<APIVersion> blacklistedProviderVersions) {
		// Each version getter is called once, so every check and log line compares the same
		// values.
		APIVersion adapterVersion 	= provider.adapterVersion();
		APIVersion providerVersion 	= provider.providerVersion();
		APIVersion minimumSDKVersion 	= provider.minimumAPIVersion();

		// ensure the version of the adapter is the minimum version required that was sent from the server
		boolean providerMeetsMinimumVersion = (minimumAdapterVersion == null || adapterVersion.compareTo(minimumAdapterVersion) >= 0);
		// Each check logs without returning early, so all failing reasons are reported in one
		// pass.
		if (!providerMeetsMinimumVersion) {
			FuseLog.e(TAG, "Ad Provider: " + provider.getId() + " could not be loaded as its adapter version (" + adapterVersion.toString() + ") does not meet the minimum required version (" + minimumAdapterVersion.toString() + ")");
			FuseLog.TOAST("Ad Provider: " + provider.getName() + " could not be loaded: " + providerVersion.toString() + " < " + minimumAdapterVersion.toString());
		}

		// ensure the version of the adapter does not exceed the maximum version that was sent from the server
		boolean providerMeetsMaximumVersion = (maximumAdapterVersion == null || adapterVersion.compareTo(maximumAdapterVersion) <= 0);
		if (!providerMeetsMaximumVersion) {
			FuseLog.e(TAG, "Ad Provider: " + provider.getId() + " could not be loaded as its adapter version (" + adapterVersion.toString() + ") does not meet the maximum required version (" + maximumAdapterVersion.toString() + ")");
			FuseLog.TOAST("Ad Provider: " + provider.getName() + " could not be loaded: " + providerVersion.toString() + " > " + maximumAdapterVersion.toString());
		}
		
		// ensure the SDK version meets the minimum required by the adapter
		boolean sdkMeetsMinimumVersion = sdkVersion.compareTo(minimumSDKVersion) >= 0;
		if (!sdkMeetsMinimumVersion) {
			FuseLog.e(TAG, "Ad Provider: " + provider.getId() + " could not be loaded as it requires SDK version (" + sdkVersion.toString() + ") does not meet the minimum required version (" + minimumSDKVersion.toString() + ")");
			FuseLog.TOAST("SDK Version: " + provider.getName() + " could not be loaded: SDK" + sdkVersion.toString() + " < " + minimumSDKVersion.toString());
		}
		
		// check that the version of the adapter is not on the blacklist for a given partner
		boolean adapterIsBlacklisted = blacklistedAdapterVersions != null && blacklistedAdapterVersions.contains(adapterVersion);
		if (adapterIsBlacklisted) {
			FuseLog.e(TAG, "Ad Provider: " + provider.getId() + " could not be loaded as the adapter version is blacklisted(" + adapterVersion.toString() + ")");
			FuseLog.TOAST("Ad Adapter version: " + provider.getName() + sdkVersion.toString() + " is blacklisted");
		}

		// check that the version of the partner is not on the blacklist
		boolean providerIsBlacklisted = blacklistedProviderVersions != null && blacklistedProviderVersions.contains(providerVersion);
		if (providerIsBlacklisted) {
			FuseLog.e(TAG, "Ad Provider: " + provider.getId() + " could not be loaded as the provider version is blacklisted(" + providerVersion.toString() + ")");
			FuseLog.TOAST("Ad Provider version: " + provider.getName() + sdkVersion.toString() + " is blacklisted");
		}
		
		// All five conditions must hold; any single failure rejects the adapter.
		return providerMeetsMinimumVersion && providerMeetsMaximumVersion && sdkMeetsMinimumVersion && !adapterIsBlacklisted && !providerIsBlacklisted;
	}
}
