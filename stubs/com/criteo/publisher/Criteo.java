// Stand-in for the Criteo Publisher SDK's Criteo entry point: answers a bid request on the main thread with a
// bid when the ad unit id is set and noFill is off, else with no bid (null). No network.
package com.criteo.publisher;

import android.os.Handler;
import android.os.Looper;

import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;

import java.util.Locale;
import java.util.Map;

public class Criteo {

    private static Criteo instance;

    /** While set, every bid request is answered with no bid. */
    public static boolean noFill;

    public static synchronized Criteo getInstance() {
        // Created on first call here; Criteo's getInstance throws until Criteo.Builder has
        // initialized the SDK.
        if (instance == null) instance = new Criteo();
        return instance;
    }

    public void loadBid(AdUnit adUnit, BidResponseListener listener) {
        String id = adUnit.getAdUnitId();
        AdSize size = adUnit instanceof BannerAdUnit ? ((BannerAdUnit) adUnit).getSize() : new AdSize(320, 480);
        Bid bid = id == null || id.isEmpty() || noFill ? null : new Bid(adUnit, size);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(bid));
    }

    @SuppressWarnings("unchecked")
    public void enrichAdObjectWithBid(Object object, Bid bid) {
        if (object instanceof Map && bid != null) {
            Map<String, Object> map = (Map<String, Object>) object;
            map.put("crt_cpm", String.format(Locale.ROOT, "%.2f", bid.getPrice()));
            map.put("crt_displayUrl", bid.displayUrl);
            map.put("crt_size", bid.size.getWidth() + "x" + bid.size.getHeight());
        }
    }
}
