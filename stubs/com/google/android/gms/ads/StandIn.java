// Stand-in for the Google Mobile Ads SDK (no such class there): the switch tests use to steer the
// stand-in ads, and the answer every load gets on the main thread (no network).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class StandIn {
    /** While set, every load fails with this error. */
    public static LoadAdError error;
    /** Delay in ms before a load answers. */
    public static long latencyMs;
    /** Native assets of the ads served: headline, advertiser, body, callToAction, image, icon, video. */
    public static final Map<String, String> assets = new HashMap<>();
    public static RewardItem reward = new RewardItem("", 0);
    public static PublisherAdRequest lastRequest;

    private StandIn() {
    }

    public static void answer(String adUnitId, PublisherAdRequest request, Runnable fill, Consumer<LoadAdError> fail) {
        lastRequest = request;
        LoadAdError result = adUnitId == null || adUnitId.isEmpty() ? new LoadAdError(1, "Invalid request") : error;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (result == null) {
                fill.run();
            } else {
                fail.accept(result);
            }
        }, latencyMs);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
