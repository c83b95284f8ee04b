package com.zalvebex.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.zalvebex.ads.adapters.AdAdapter;
import com.zalvebex.ads.adapters.AdAdapterListener;
import com.zalvebex.api.model.AdConfig;
import com.zalvebex.api.model.AdProviderConfig;
import com.zalvebex.log.FuseLog;
import com.zalvebex.util.FuseAdCallback;
import com.zalvebex.util.FuseCheckAdError;
import com.zalvebex.util.FuseProviderError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This class manages the loading and displaying of ads. It keeps track of the enabled ad providers configured for
 * this app, keyed by their provider id, and of the ad zones with their waterfalls.
 * <p>
 * Loading is delegated to an {@link AdLoader}, which is given the providers of the current zone's waterfall.
 * Availability checks walk the same waterfall. A display request tries every available provider of the waterfall
 * in order; if none can display, the waterfall is loaded again and the request waits until an ad becomes available
 * or its timeout runs out.
 * <p>
 * Events from the adapters are reported to the {@link AdTrackingReporter} and forwarded to the
 * {@link AdManagerListener}, if one is set.
 */
public class AdManager implements AdLoader.AdLoaderListener, AdAdapterListener {
    private static final String TAG = "AdManager";
    /**
     * Returns null until a manager has been constructed, and hands out the shared list itself.
     */
    public static ArrayList<Integer> getAvailableAdProviders() {
        return availableAdProviders;
    }
    private static ArrayList<Integer> availableAdProviders;

    /** Map of all AdAdapters, key is Fuse Provider ID, value is the adapter */
    private Map<Integer, AdAdapter> allProviders;
    private String adZoneName;
    private HashMap<String, AdZone> adZones;
    private AdZone currentAdZone;
    private AdManagerListener listener;
    private final AdTrackingReporter reporter;
    private Handler handler;
    private DisplayRequest displayRequest = null;

    /** For Check Ad requests */
    private AdCheckRequest adCheckRequest;
    /** For Ad Loading */
    private AdLoader adLoaderTask;

    public AdManager(AdProviderConfig[] adProviders, HashMap<String, AdZone> zones, AdTrackingReporter reporter, AdProviderFactory factory) {
        this.reporter = reporter;
        // A null map becomes empty so lookups return null instead of throwing.
        adZones = (zones != null) ? zones : new HashMap<String, AdZone>();
        // Timers of this manager, including the display timeout and the delayed clear in
        // onAdClosed, run on the main thread.
        handler = new Handler(Looper.getMainLooper());
        // Use the provider id as the key
        Map<Integer, AdAdapter> providers = new HashMap<Integer, AdAdapter>();
        if (adProviders != null) {
            for (AdProviderConfig adProviderConfig : adProviders) {
                // Disabled configs get no adapter, so waterfall lookups never find their ids.
                if (!adProviderConfig.isEnabled) {
                    FuseLog.i(TAG, "Skipping ad provider: "+adProviderConfig);
                } else {
                    AdAdapter adAdapter = factory.createAdProvider(adProviderConfig);
                    if (adAdapter != null) {
                        adAdapter.setListener(this);
                        // A duplicate provider id replaces the earlier adapter in the map, while
                        // the earlier adapter keeps this manager as its listener.
                        providers.put(adProviderConfig.id, adAdapter);
                    }
                }
            }
        }
        // Each new manager replaces this static list, so it reflects the most recently constructed
        // one: ids of enabled providers whose adapter was created, in the map's key order.
        availableAdProviders = new ArrayList<Integer>(providers.keySet());
        this.allProviders = providers;

    }

    public AdManager(AdProviderConfig[] adProviders, HashMap<String, AdZone> zones, AdTrackingReporter reporter) {
        this(adProviders, zones, reporter, new AdProviderFactory());
    }

    /**
     * Called whenever this ad manager's settings need to be updated
     * @param zones New ad zones, ignored if null
     * @param adProviderConfigs Provider configs holding the parameters of each provider
     * @param adConfigs Ad configs whose values are merged into the provider parameters
     */
    public void updateSettings(Activity activity, HashMap<String, AdZone> zones, AdProviderConfig[] adProviderConfigs, AdConfig[] adConfigs) {
        // Update ad zones
        if (zones != null) {
            this.adZones = zones;
        }

        // Build a sparse array of configs by their ad provider ID, that hold params specified for each provider
        // If more than one config has the same id, the later one overwrites the previous params
        SparseArray<HashMap<String, String>> preferredParams = new SparseArray<HashMap<String, String>>();
        if (adProviderConfigs != null) {
            for (AdProviderConfig config : adProviderConfigs) {
                preferredParams.put(config.id, config.providerIds);
            }
        }
        // Now apply all ad configs, the parameters used in ad configs overwrite the parameters in the
        // provider configs
        if (adConfigs != null) {
            HashMap<String, String> mergedParams;
            for (AdConfig config : adConfigs) {
                // Ad config values override provider config params of the same id, key by key.
                // Example: provider config 5 with {a=1, b=2} and ad config type 5 with {b=3} give
                // {a=1, b=3}.
                mergedParams = preferredParams.get(config.type);
                // If there wasn't already a set of parameters saved, use the config's values
                if (mergedParams == null) {
                    // With no provider config for this type, the ad config's own map is stored,
                    // and later ad configs of the same type merge into it.
                    mergedParams = config.values;
                    preferredParams.put(config.type, mergedParams);
                } else {
                    // Otherwise, merge them into the old params map
                    mergedParams.putAll(config.values);
                }

            }
        }

        // For each provider, give it the parameters we have chosen to use for it
        for (AdAdapter provider : allProviders.values()) {
           // Providers with no provider config and no ad config for their id receive null
           // settings.
           HashMap<String, String> settings = preferredParams.get(provider.getId());
            FuseLog.v(TAG, "Updating provider: ("+provider.getId()+") "+provider.getName()+"\n params:"+settings);
            provider.onSettingsUpdated(activity, settings);
       }
        // Load ads for the current ad zone with the new settings
        loadAdsForCurrentAdZone(3000L, false);
    }

    /**
     * Sets the ad zone that this ad manager makes active
     * @param newzone The name of the ad zone, stored in lower case
     */
    public void setAdZone(String newzone) {
        FuseLog.i(TAG, "Setting ad zone to: " + newzone);
        // Lower-casing ignores the device locale; zones are found only when their keys are stored in
        // lower case.
        this.adZoneName = (newzone != null) ? newzone.toLowerCase(Locale.ROOT) : null;
        // Null when the name is unknown; getCurrentAdZone looks it up again and falls back to
        // "default".
        currentAdZone = adZones.get(adZoneName);
    }

    /**
     * Returns the current ad zone, looked up again from the ad zones
     * @return The current ad zone, or the "default" zone if the current one is not configured
     */
    public AdZone getCurrentAdZone() {
        // Looked up on every call, so zones replaced by updateSettings take effect without calling
        // setAdZone again. The field stays null while the default zone is returned.
        currentAdZone = adZones.get(adZoneName);
        return (currentAdZone == null) ? adZones.get("default") : currentAdZone;
    }

    /**
     * Returns the ID of the current ad zone, or 0 if there is none
     */
    public int getCurrentAdZoneId() {
        AdZone currentAdZone = getCurrentAdZone();
        return (currentAdZone == null) ? 0 : currentAdZone.id;
    }

    /**
     * Returns a list of all providers in the waterfall that are properly configured
     * @param waterfall The waterfall to get ads from
     */
    private ArrayList<AdAdapter> getAdProvidersForWaterfall(Waterfall waterfall) {
        ArrayList<AdAdapter> waterfallAdapters;
        waterfallAdapters = new ArrayList<AdAdapter>(waterfall.size());
        // Waterfall order is kept; ids without an adapter are dropped, so the list can be empty
        // though the waterfall is not.
        for (int id : waterfall.getOrderedProviders()) {
            AdAdapter adapter = allProviders.get(id);
            if (adapter != null) {
                waterfallAdapters.add(adapter);
            }
        }
        return waterfallAdapters;
    }

    /**
     * Loads ads using the current ad zone, for all ad providers used to make up the waterfall
     * This will attempt to load ads for all providers in the waterfall with an interval of 3 seconds between providers.
     */
    public void loadAdsForCurrentAdZone() {
        loadAdsForCurrentAdZone(3000L, false);
    }

    /** @see #loadAdsForCurrentAdZone() */
    public void loadAdsForCurrentAdZone(long intervalBetweenProviderLoads, boolean force) {
        AdZone currentAdZone = getCurrentAdZone();
        if (currentAdZone == null) {
            FuseLog.w(TAG, "Tried to load ads, no zone configurations are present");
        } else {
            ArrayList<AdAdapter> adapters = getAdProvidersForWaterfall(currentAdZone.waterfall);

            loadAdProviders(adapters, intervalBetweenProviderLoads, force);
        }
    }

    /**
     * Stops the running {@link AdLoader}, if any, and starts a new one for the given providers.
     * @param loadQueue The list of ad providers to try to load
     * @param intervalBetweenProviderLoads Delay between the loading of each provider
     * @param force Passed on to the {@link AdLoader}
     */
    private void loadAdProviders(ArrayList<AdAdapter> loadQueue, long intervalBetweenProviderLoads, boolean force) {
        // Old loader might not have been stopped yet... stop it here before making new one
        if (adLoaderTask != null) {
            // Stopping first keeps a single loader in this field, and onAdLoaderFinished always
            // reads the newest one.
            adLoaderTask.stop();
            adLoaderTask = null;
        }

        // Create and start the AdLoader, it is now this class's responsibility to stop it when it is done
        adLoaderTask = new AdLoader(loadQueue, new Handler(Looper.getMainLooper()), intervalBetweenProviderLoads, force, this);
        adLoaderTask.start();
    }

    /**
     * Checks whether or not any of the providers in the current zone are available, this is the same as running
     * isAdAvailableWithError() and seeing if it is null.
     */
    public boolean isAdAvailable() {
        FuseCheckAdError error = isAdAvailableWithError();
        return error == null;
    }

    /**
     * Checks whether or not any of the providers in the current zone are available. If one is available, the result
     * is null. If there is no ad zone or the waterfall is empty, the error will be
     * {@link FuseCheckAdError#CHECKAD_WATERFALL_EMPTY}. Otherwise it is the no fill or timeout error for the providers.
     */
    public FuseCheckAdError isAdAvailableWithError() {
        FuseCheckAdError reason;
        // Check to see whether any of the provider(s) in the current ad zone are ready to go

        AdZone currentAdZone = getCurrentAdZone();
        if (currentAdZone == null) {
            reason = FuseCheckAdError.CHECKAD_WATERFALL_EMPTY;
        } else {
            ArrayList<AdAdapter> adapters = getAdProvidersForWaterfall(currentAdZone.waterfall);
            reason = getCheckAdErrorForProviders(adapters);
        }
        return reason;
    }

    private FuseCheckAdError getCheckAdErrorForProviders(ArrayList<AdAdapter> adapters) {
        boolean available = false;
        boolean hasRTN = false;
        boolean noFill = false;
        for (AdAdapter adapter : adapters) {
            // RTN providers are not checked for availability
            if (adapter.isRTN) {
                hasRTN = true;
                continue;
            }
            if (adapter.isAdAvailable()) {
                FuseLog.internal(AdManager.TAG, "isAdAvailable() found available provider: " + adapter.toString());
                available = true;
                // The loop stops at the first available provider, so later providers are not
                // looked at; their flags are not needed because the result is then null.
                break;
            }
            // If adapter has an error, then there is no fill from this adapter
            if (adapter.error != null) {
                noFill = true;
            }
        }
        // Once nothing is available, precedence is: an empty list gives WATERFALL_EMPTY, any RTN
        // provider gives NO_FILL_RTN even if others had errors, any adapter error gives NO_FILL,
        // and otherwise the providers are taken to have timed out. Example: an RTN provider plus
        // one with an error gives NO_FILL_RTN.
        if (available) {
            return null;
        }
        if (adapters.size() == 0) {
            return FuseCheckAdError.CHECKAD_WATERFALL_EMPTY;
        }
        if (hasRTN) {
            return FuseCheckAdError.CHECKAD_NO_FILL_RTN;
        }
        return noFill ? FuseCheckAdError.CHECKAD_NO_FILL : FuseCheckAdError.CHECKAD_WATERFALL_TIMEOUT;
    }

    /**
     * Checks asynchronously whether or not any of the providers in the current zone are available, aborting any
     * earlier check that is still running.
     * @return True if the request was answered immediately
     */
    public boolean checkAdAvailableAsync(long timeout, FuseAdCallback adCallback) {
        // Abort existing request if found
        if (adCheckRequest != null) {
            // Only one check can be pending; the earlier one is aborted before the new one starts.
            adCheckRequest.abort();
            adCheckRequest = null;
        }
        AdCheckRequest request = new AdCheckRequest(adCallback, timeout, handler, this);

        // Run the request to see if it could return immediately
        boolean handled = request.start();

        // Otherwise keep it until it finishes
        if (!handled) {
            // Requests answered right away are not kept, so onAdAvailable only notifies one that
            // is still waiting.
            adCheckRequest = request;
        }
        return handled;
    }

    /**
     * Tries to display an ad from the current ad zone. If no provider can display right now, the waterfall is loaded
     * again and the request waits for an ad until it times out.
     * @return True if an ad was displayed right away
     */
    public boolean displayAd(long showAdWithinMillis, long providerLoadTimeMillis) {

        boolean handled = false;

        // Abort if already in request mode and still active
        if (displayRequest != null && displayRequest.getDurationInSeconds() < 60) {
            FuseLog.TOAST("Aborting displayAd: Already displaying an ad");
            return false;
        }

        handler.removeCallbacks(null);
        AdZone currentAdZone = getCurrentAdZone();
        if (currentAdZone == null) {
            FuseLog.w(TAG, "No ad zones available, aborting displayAd()");
            FuseLog.TOAST("No ad zones available");
        } else {
            FuseLog.TOAST(currentAdZone.name + ": " + currentAdZone.waterfall.toString());
            ArrayList<AdAdapter> adapters = getAdProvidersForWaterfall(currentAdZone.waterfall);
            // The request keeps the zone name as set through setAdZone, which is null or differs
            // from the zone actually used when falling back to "default".
            displayRequest = new DisplayRequest(this.adZoneName, adapters, showAdWithinMillis, providerLoadTimeMillis);
            handled = internalDisplayAd(displayRequest);
        }
        return handled;
    }

    private boolean internalDisplayAd(DisplayRequest request) {
        boolean handled = false;
        ArrayList<AdAdapter> adProviders = request.getAdAdapters();

        // Try each provider until we get an ad to display
        reporter.reportAdDisplayRequested(0, getCurrentAdZoneId());
        for (AdAdapter adapter : adProviders) {

            if (adapter.isAdAvailable()) {
                request.onAttemptToDisplayProvider(adapter);
                FuseLog.internal(TAG, "Attempting to display ad with provider: " + adapter.getId());
                // Try to show the ad, catch exceptions if they happen
                boolean displaying = false;
                try {
                    displaying = adapter.displayAd();
                } catch (Exception e) {
                    displaying = false;
                    reporter.reportShowAdFailed(adapter.getId(), getCurrentAdZoneId(), request.getDurationInSeconds(), FuseProviderError.PROVIDER_ADAPTER_ERROR);
                }
                if (displaying) {
                    reporter.reportAdDisplayRequested(adapter.getId(), getCurrentAdZoneId());
                    handled = true;
                    request.setIsWaitingToDisplayAd(false);
                    break;
                } else {
                    FuseLog.internal(TAG, "AdAdapter.displayAd() return false: " + adapter.getId());
                }

            }
        }

        if (!handled) {
            // Start loading the providers again and wait if the request has a timeout
            long timeRemaining = request.getTimeIntervalUntilTimeout();
            if (request.timeout > 0) {
                request.setIsWaitingToDisplayAd(true);
                // providerTimeout becomes the interval between provider loads of the new loader.
                loadAdProviders(request.getAdAdapters(), request.providerTimeout, false);

                // Set the 'timed out' timer, which ends the request if no ad could be displayed within the timeout
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDisplayRequestTimedOut(request);
                    }
                }, timeRemaining);
            }
        }
        return handled;
    }

    /**
     * Called when a display request times out while still waiting to display an ad.
     * @param request The request that timed out
     */
    public void onDisplayRequestTimedOut(DisplayRequest request) {
        synchronized (this) {
            // Only a request that is still waiting is ended; one whose ad was shown before the
            // timer ran is left for onAdClosed to clear.
            if (request.isWaitingToDisplayAd()) {
                // Ad Display timed out
                FuseLog.i(TAG, "Ad Display timed out after: " + request.timeout);
                request.onAdDisplayTimedOut();
                if (listener != null) {
                    listener.adCouldNotBeDisplayedWithinTimeout(request.timeout, adZoneName);
                }
                // The request is no longer used
                displayRequest = null;
            }
        }
    }

    /**
     * Receives the tracking events of the ad manager
     */
    public interface AdTrackingReporter {

        static final String TAG = "AdTrackingReporter";

        // Display
        void reportAdDisplayRequested(int providerId, int zoneId);
        void reportAdViewed(int providerId, int zoneId);
        /**
         * requestDuration values are in seconds; AdManager passes 0 when no display request
         * exists.
         */
        void reportAdClosed(int providerId, int zoneId, float requestDuration);
        void reportAdClicked(int providerId, int zoneId, float requestDuration);
        void reportAdSkipped(int providerId, int zoneId, float requestDuration);
        void reportAdCompleted(int providerId, int zoneId,  float requestDuration);

        // Load
        void reportProviderLoadFail(int providerId, int zoneId,  float requestDuration, FuseProviderError error);
        void reportProviderLoadSuccess(int providerId, int zoneId,  float requestDuration);
        void reportShowAdFailed(int providerId, int zoneId,  float requestDuration, FuseProviderError error);
        void reportAdProviderNotReadyToLoad(int providerId, int zoneId, float requestDuration);
        void reportAdProviderAskedToLoad(int providerId, int zoneId, float requestDuration);
        void reportCheckAdFail(int zoneId, float requestDuration, FuseCheckAdError error);
        void reportCheckAdSuccess(int zoneId, float requestDuration);

        // Fuse
        void reportFuseAdDisplayed(int providerId, int fuseAdCampaignId);
        void reportFuseAdClicked(int providerId, int fuseAdCampaignId);

        // Rewarded
        void reportRewardedVideoCompleted(int providerId, int zoneId, float requestDuration);
    }

    /**
     * Called when an adapter has an ad available. Stops loading if appropriate, continues a waiting display request
     * and notifies the {@link #listener}.
     * @param adapter The adapter that has an ad available
     */
    @Override
    public void onAdAvailable(AdAdapter adapter) {

        final AdZone currentZone = getCurrentAdZone();
        boolean isAdConfiguredForCurrentZone = currentZone != null && currentZone.waterfall.contains(adapter.getId());

        FuseLog.internal(TAG, "Ad Available: "+adapter.getId()+", In current Ad Zone: "+isAdConfiguredForCurrentZone);

        if (isAdConfiguredForCurrentZone) {
            // Stop any timers, we got callback
            handler.removeCallbacks(null);

            // Ignore if the loaded callback of this provider doesn't mean an ad is ready
            boolean shouldStopLoading = adapter.doesAdLoadedActuallyMeanSomething() && (displayRequest == null || displayRequest.shouldStopLoadingWithProvider(adapter));
            if (shouldStopLoading) {
                // Notify the adCheckRequest listener
                if (adCheckRequest != null) {
                    adCheckRequest.onAdAvailable();
                }
                // Report the check as successful and stop the loader
                if (adLoaderTask != null && !adLoaderTask.isFinished()) {
                    // Success is reported only while the loader is still running, so a callback
                    // arriving after the loader finished reports nothing here.
                    reporter.reportCheckAdSuccess(currentZone.id, adLoaderTask.getDurationInSeconds());
                    adLoaderTask.stop();
                }
            }
        }

        // Try to show the ad if there is a pending request and the provider is in the current zone
        synchronized (this) {
            // A waiting request is retried only for providers of the current zone, and the retry
            // walks the whole waterfall, not just this adapter.
            if (displayRequest != null && displayRequest.isWaitingToDisplayAd()) {
                if (isAdConfiguredForCurrentZone) {
                    FuseLog.i(TAG, "Ad became available while waiting to display and is in current ad zone");
                    internalDisplayAd(displayRequest);
                }
                else {
                    FuseLog.i(TAG, "Ad became available while waiting to display but provider is not in current ad zone");
                }
            }
        }

        if (listener != null) {
            // Listeners hear about every available ad, including providers outside the current
            // zone; the flag tells them apart.
            listener.adIsReady(adapter.getId(), isAdConfiguredForCurrentZone);
        }

        // The duration is taken from the display request, or is 0 when none exists.
        float adRequestDuration = 0.0f;
        if (displayRequest != null) {
            adRequestDuration = displayRequest.getDurationInSeconds();
        }
        // RTN providers are not reported
        if (!adapter.isRTN) {
            reporter.reportProviderLoadSuccess(adapter.getId(), getCurrentAdZoneId(), adRequestDuration);
        }
    }

    /**
     * Reports the displayed ad and notifies the listener, if set.
     */
    @Override
    public void onAdDisplayed(AdAdapter adapter) {
        int providerId = adapter.getId();
        FuseLog.internal(TAG, "Ad Displayed: "+providerId);
        final int zoneId = getCurrentAdZoneId();

        // Report viewed event always
        reporter.reportAdViewed(providerId, zoneId);

        if (adapter.isFuseAd) {
            reporter.reportFuseAdDisplayed(providerId, adapter.getFuseAdId());
        }

        if (listener != null) {
            listener.adDidDisplay(adapter.getId());
        }
    }

    /**
     * Reports the click and notifies the listener, if set.
     */
    @Override
    public void onAdClicked(AdAdapter adapter) {
        int providerId = adapter.getId();
        FuseLog.internal(TAG, "Ad Clicked: "+providerId);
        float adRequestDuration = 0.0f;
        if (displayRequest != null) {
            adRequestDuration = displayRequest.getDurationInSeconds();
        }

        // Report click always
        final int zoneId = getCurrentAdZoneId();
        reporter.reportAdClicked(providerId, zoneId, adRequestDuration);

        if (adapter.isFuseAd) {
            reporter.reportFuseAdClicked(providerId, adapter.getFuseAdId());
        }

        if (listener != null) {
            listener.adWasClicked(adapter.getId());
        }
    }

    /**
     * Reports the close and notifies the listener, if set. Fires only once per display request.
     * adapter may be null, then the displayed adapter of the request is used
     */
    @Override
    public void onAdClosed(AdAdapter adapter) {
        boolean fuseAlreadyFiredAdClose = false;
        // A request reports its close at most once; with no request, a null adapter cannot be
        // resolved and the event is dropped.
        if (displayRequest != null) {
            // Avoid double-firing the ad close event
            fuseAlreadyFiredAdClose = displayRequest.hasFiredAdClosed;
            if (fuseAlreadyFiredAdClose) {
                return;
            }
        } else {
            // No request to find the closed ad from, just ignore and return
            if (adapter == null) {
                return;
            }
        }

        // Use the displayed ad of the request if we have no clue which ad closed
        if (adapter == null) {
            // displayRequest is not null here, since a null adapter without a request returned
            // above.
            adapter = displayRequest.getDisplayedAd();
        }

        int providerId = adapter.getId();
        FuseLog.internal(TAG, "Ad Closed: "+providerId);
        float adRequestDuration = 0.0f;
        if (displayRequest != null) {
            displayRequest.hasFiredAdClosed = true;
            adRequestDuration = displayRequest.getDurationInSeconds();
        }

        // Report closed event always
        final int zoneId = getCurrentAdZoneId();
        reporter.reportAdClosed(providerId, zoneId, adRequestDuration);

        if (listener != null) {
            listener.adDidClose(adapter.getId(), adZoneName);
        }

        // Clear the display request after a short delay
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                displayRequest = null;
            }
        }, 2000);
    }

    /**
     * Reports the skipped ad.
     */
    @Override
    public void onAdSkipped(AdAdapter adapter) {
        int providerId = adapter.getId();
        FuseLog.internal(TAG, "Ad Skipped: "+providerId);
        float adRequestDuration = 0.0f;
        if (displayRequest != null) {
            adRequestDuration = displayRequest.getDurationInSeconds();
        }

        // Report skipped event always
        final int zoneId = getCurrentAdZoneId();
        reporter.reportAdSkipped(providerId, zoneId, adRequestDuration);
    }

    /**
     * Reports the completed ad and notifies the listener, if set.
     */
    @Override
    public void onAdCompleted(AdAdapter adapter) {
        int providerId = adapter.getId();
        FuseLog.internal(TAG, "Ad Completed: "+providerId);
        float adRequestDuration = 0.0f;
        if (displayRequest != null) {
            adRequestDuration = displayRequest.getDurationInSeconds();
        }

        // Report completion event always
        final int zoneId = getCurrentAdZoneId();
        reporter.reportAdCompleted(providerId, zoneId, adRequestDuration);

        if (listener != null) {
            listener.adDidComplete(adapter.getId(), getCurrentAdZone().name);
        }
    }

    /**
     * Reports the failed load of a provider.
     */
    @Override
    public void onAdFailedToLoad(AdAdapter adapter) {
        int providerId = adapter.getId();
        FuseLog.internal(TAG, "Ad Failed To Load: "+providerId);
        float adRequestDuration = 0.0f;
        if (displayRequest != null) {
            adRequestDuration = displayRequest.getDurationInSeconds();
        }
        // RTN providers are not reported
        if (!adapter.isRTN) {
            reporter.reportProviderLoadFail(providerId, getCurrentAdZoneId(), adRequestDuration, adapter.error);
        }
    }

    /**
     * Notifies the listener, if set.
     */
    @Override
    public void onWillLeaveApp(AdAdapter adapter) {
        if (listener != null) {
            listener.adWillLeaveApp(adapter.getId());
        }
    }

    /**
     * Skips the provider that failed to display, tries the rest of the display request and reports the failure.
     */
    @Override
    public void onAdFailedToDisplay(AdAdapter adapter) {
        int providerId = adapter.getId();
        float adRequestDuration = 0.0f;
        if (displayRequest != null) {
            adRequestDuration = displayRequest.getDurationInSeconds();
        }

        FuseLog.w(TAG, "Could not display ad from provider, skipping:" + adapter.getId());
        if (displayRequest != null) {
            // The failed provider is recorded on the request before the retry; if nothing else can
            // display, the retry reloads and waits again.
            displayRequest.onAdProviderFailedToDisplay(adapter);
            internalDisplayAd(displayRequest);
        }
        reporter.reportShowAdFailed(providerId, getCurrentAdZoneId(), adRequestDuration, adapter.error);
    }

    @Override
    public void onRewardedVideoCompleted(AdAdapter adapter) {
        if (adapter.isRewarded) {
            float adRequestDuration = 0.0f;
            if (displayRequest != null) {
                adRequestDuration = displayRequest.getDurationInSeconds();
            }
            FuseLog.i(TAG, "Rewarded video completed with provider: "+adapter);
            // Report the completed event, AdCompleted is not used for this
            reporter.reportRewardedVideoCompleted(adapter.getId(), getCurrentAdZoneId(), adRequestDuration);

            // Tell the listener
            if (listener != null) {
                listener.rewardedVideoDidComplete(adapter.getId(), getCurrentAdZone().name);
            }
        }
    }

    // --------------------------
    // PROVIDER LOADER CALLBACKS
    // --------------------------

    /**
     * Sets the listener that is notified of ad events
     */
    public void setListener(AdManagerListener listener) {
        this.listener = listener;
    }

    public AdManagerListener getListener() {
        return listener;
    }

    /**
     * Called when an ad provider was asked to load but did not load in time.
     * @param provider The provider that failed to load
     */
    @Override
    public void onAdProviderDidntLoadInTime(AdAdapter provider) {
        int providerId = provider.getId();
        FuseLog.internal(TAG, "Ad Failed To Load In Time: "+providerId);

        float adRequestDuration = 0.0f;
        if (displayRequest != null) {
            adRequestDuration = displayRequest.getDurationInSeconds();
        }

        // If there is no error, the provider did not load in time.
        if (!provider.isRTN && (provider.error == null)) {
            reporter.reportProviderLoadFail(providerId, getCurrentAdZoneId(), adRequestDuration, FuseProviderError.PROVIDER_TIMED_OUT);
        }
    }

    /**
     * Called when none of the ad providers can load.
     */
    @Override
    public void onNoProvidersCanLoad() {
        if (listener != null) {
            listener.noProvidersReadyToLoad();
        }
    }

    /**
     * Called when a provider was skipped because it was not ready to load an ad.
     * @param provider
     */
    @Override
    public void onAdProviderNotReadyToLoad(AdAdapter provider) {
        int providerId = provider.getId();
        FuseLog.internal(TAG, "Ad Provider not ready to load: "+provider.getName());
        float adRequestDuration = 0.0f;
        if (displayRequest != null) {
            adRequestDuration = displayRequest.getDurationInSeconds();
        }

        // Report ad provider not ready to load
        if (!provider.isRTN) {
            final int zoneId = getCurrentAdZoneId();
            reporter.reportAdProviderNotReadyToLoad(providerId, zoneId, adRequestDuration);
            // A provider that is not ready is reported twice: as not ready and as a load failure
            // with an adapter error.
            reporter.reportProviderLoadFail(providerId, zoneId, adRequestDuration, FuseProviderError.PROVIDER_ADAPTER_ERROR);
        }
    }

    /**
     * Called when the ad loader asks a provider to load.
     * @param provider
     */
    @Override
    public void onAdProviderLoadRequested(AdAdapter provider) {
        int providerId = provider.getId();
        FuseLog.internal(TAG, "Ad provider load requested: "+provider.getName());
        float adRequestDuration = 0.0f;
        if (displayRequest != null) {
            adRequestDuration = displayRequest.getDurationInSeconds();
        }

        // Report ad provider asked to load
        final int zoneId = getCurrentAdZoneId();
        reporter.reportAdProviderAskedToLoad(providerId, zoneId, adRequestDuration);
    }

    /**
     * Called when the ad loader finishes for any reason
     */
    @Override
    public void onAdLoaderFinished(int numberOfProvidersSuccessfullyLoaded) {

        if (adLoaderTask != null) {
            ArrayList<AdAdapter> availableProviders = adLoaderTask.getAdapterList();
            FuseCheckAdError error = getCheckAdErrorForProviders(availableProviders);
            // A load run counts as failed when no provider loaded or when the result is an RTN no
            // fill. If nothing loaded but a provider still holds an ad from before, the computed
            // error is null and is reported as NO_FILL.
            if (numberOfProvidersSuccessfullyLoaded == 0 || error == FuseCheckAdError.CHECKAD_NO_FILL_RTN) {
                if (error == null) {
                    error = FuseCheckAdError.CHECKAD_NO_FILL;
                }
                reporter.reportCheckAdFail(getCurrentAdZoneId(), adLoaderTask.getDurationInSeconds(), error);
            } else {
                reporter.reportCheckAdSuccess(getCurrentAdZoneId(), adLoaderTask.getDurationInSeconds());
            }
        }
    }

    /** Does nothing */
    public void onAdCheckRequestFinished(AdCheckRequest adCheckRequest, boolean available) {
        // Nothing
    }

    /**
     * Returns the ids of the MRAID and Fuse ad providers in the current zone's waterfall that can't load by
     * themselves and have no ad available, or null if there is no ad zone.
     */
    public ArrayList<Integer> getProvidersRequiringAds() {
        AdZone currentAdZone = getCurrentAdZone();
        ArrayList<Integer> providersRequiringAds;
        // Null means there is no zone at all; an empty list means no provider of the zone needs an
        // ad.
        if (currentAdZone == null) {
            providersRequiringAds = null;
        } else {
            ArrayList<AdAdapter> adapters = getAdProvidersForWaterfall(currentAdZone.waterfall);
            providersRequiringAds = new ArrayList<Integer>();
            for (AdAdapter adapter : adapters) {
                // Skip providers that can load by themselves or already have an ad
                if ((adapter.isMraid || adapter.isFuseAd) && !adapter.isCapableOfLoading() && !adapter.isAdAvailable()) {
                    providersRequiringAds.add(adapter.getId());
                }
            }
        }
        return providersRequiringAds;
    }

    /**
     * @return True if there is a display request that was made less than 60 seconds ago.
     */
    public boolean hasActiveDisplayRequest() {
        return displayRequest != null && displayRequest.getDurationInSeconds() < 60;
    }

    /**
     * DEBUG METHOD --- Returns all adapters of this ad manager
     * @return A map of the ad provider's IDs and Names only.
     */
    public Map<Integer, String> _getProviders() {
        Map<Integer, String> providers = new HashMap<Integer, String>(allProviders.size());
        for (Integer id : allProviders.keySet()) {
            providers.put(id, allProviders.get(id).getName());
        }
        return providers;
    }

    /**
     * DEBUG METHOD --- Returns the names of all ad zones.
     * @return A list of all the ad zone names
     */
    public String[] _getAdZones() {
        Set<String> zones = adZones.keySet();
        return zones.toArray(new String[]{});
    }

    /**
     * DEBUG METHOD --- Returns the waterfall for an adzone, using the zone name
     * @param adZoneName The name of the ad zone
     * @return The ordered ids of the ad providers
     */
    public int[] _getWaterfall(String adZoneName) {
        // The name is matched exactly, without lower-casing, and must be a configured zone.
        AdZone adZone = adZones.get(adZoneName);
        return adZone.waterfall.getOrderedProviders();
    }
}
