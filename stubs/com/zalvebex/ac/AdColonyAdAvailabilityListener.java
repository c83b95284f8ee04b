// Stand-in for the AdColony ad SDK's listener of zone availability.
package com.zalvebex.ac;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
