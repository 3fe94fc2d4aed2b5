// Stand-in for the Smart AdServer native ad manager: a load answers on the main thread with a native ad
// for a valid placement, else with an error. No network.
package com.smartadserver.android.library.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smartadserver.android.library.util.SASConfiguration;

public class SASNativeAdManager {

    private final SASAdPlacement placement;
    private NativeAdListener listener;
    private boolean destroyed;

    public interface NativeAdListener {
        void onNativeAdLoaded(SASNativeAdElement nativeAdElement);

        void onNativeAdFailedToLoad(Exception e);
    }

    public SASNativeAdManager(Context context, SASAdPlacement placement) {
        this.placement = placement;
    }

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadNativeAd() {
        String error = placement.invalidReason();
        new Handler(Looper.getMainLooper()).post(() -> {
            SASConfiguration.getSharedInstance().log("native: " + (error == null ? "loaded" : error));
            if (destroyed || listener == null) {
                return;
            }
            if (error == null) {
                listener.onNativeAdLoaded(new SASNativeAdElement(placement.keyword));
            } else {
                listener.onNativeAdFailedToLoad(new Exception(error));
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
    }
}
