// Stand-in for the Facebook Audience Network SDK (no such class there): the switch tests use to
// steer the stand-in ads, and the answer every load gets on the main thread (no network).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class StandIn {
    /** While set, every load fails with this error. */
    public static AdError error;
    /** Delay in ms before a load answers. */
    public static long latencyMs;
    /** Native assets of the ads served: advertiserName, socialContext, body, callToAction. */
    public static final Map<String, String> assets = new HashMap<>();

    private StandIn() {
    }

    static void answer(String placementId, Runnable fill, Consumer<AdError> fail) {
        AdError result = placementId == null || placementId.isEmpty() ? new AdError("Invalid placement id") : error;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (result == null) {
                fill.run();
            } else {
                fail.accept(result);
            }
        }, latencyMs);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
