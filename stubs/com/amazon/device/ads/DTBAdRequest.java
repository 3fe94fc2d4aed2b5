// Stand-in for the Amazon Publisher Services (APS) SDK's DTBAdRequest: answers a bid request on the main
// thread, with a bid when an app key is registered and every slot has a UUID, else with an AdError
// (noFill: always an AdError). No network.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DTBAdRequest {

    /** While set, every request is answered with no bid. */
    public static boolean noFill;

    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        String error = null;
        if (AdRegistration.appKey == null || AdRegistration.appKey.isEmpty()) {
            error = "App key not registered";
        } else if (sizes.length == 0) {
            error = "No slot size";
        }
        for (DTBAdSize size : sizes) {
            if (error == null && (size.slotUUID == null || size.slotUUID.isEmpty())) {
                error = "Invalid slot UUID";
            }
        }
        if (error == null && noFill) {
            error = "No bid";
        }
        String reason = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdRegistration.logging) {
                Log.d("DTBAdRequest", reason == null ? "bid" : reason);
            }
            if (reason == null) {
                callback.onSuccess(new DTBAdResponse(sizes));
            } else {
                callback.onFailure(new AdError(reason));
            }
        });
    }
}
