// Stand-in for the Amazon ad SDK's ad controller: it keeps its unique id and needs a context.
package com.amazon.device.ads;

import android.content.Context;

class AdController {
    private final String uniqueId;

    AdController(Context context, AdSize adSize, String uniqueId) {
        if (context == null) {
            throw new IllegalStateException("An AdController needs a context");
        }
        this.uniqueId = uniqueId;
    }

    String getUniqueId() {
        return uniqueId;
    }
}
