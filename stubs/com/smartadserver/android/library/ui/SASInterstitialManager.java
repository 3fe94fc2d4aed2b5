// Stand-in for the Smart AdServer interstitial manager: a load answers on the main thread for a valid
// placement or a bid response, else with an error; show runs a shown/dismissed cycle without opening
// a screen, or reports a show failure when nothing is loaded. No network.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.util.SASConfiguration;

public class SASInterstitialManager {

    private final SASAdPlacement placement;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialListener listener;
    private boolean showable;
    private boolean destroyed;

    public interface InterstitialListener {
        void onInterstitialAdLoaded(SASInterstitialManager manager, SASAdElement adElement);

        void onInterstitialAdFailedToLoad(SASInterstitialManager manager, Exception e);

        void onInterstitialAdShown(SASInterstitialManager manager);

        void onInterstitialAdFailedToShow(SASInterstitialManager manager, Exception e);

        void onInterstitialAdClicked(SASInterstitialManager manager);

        void onInterstitialAdDismissed(SASInterstitialManager manager);

        void onInterstitialAdVideoEvent(SASInterstitialManager manager, int event);
    }

    public SASInterstitialManager(Context context, SASAdPlacement placement) {
        this.placement = placement;
    }

    /**
     * The bid response is ignored and the placement is left null, so every load from it succeeds.
     * The Smart SDK instead loads the ad that the response carries.
     */
    public SASInterstitialManager(Context context, SASBiddingAdResponse response) {
        this.placement = null;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String error = placement == null ? null : placement.invalidReason();
        handler.post(() -> {
            SASConfiguration.getSharedInstance().log("interstitial: " + (error == null ? "loaded" : error));
            if (destroyed) {
                return;
            }
            showable = error == null;
            if (listener == null) {
                return;
            }
            if (showable) {
                listener.onInterstitialAdLoaded(this, new SASAdElement(0, 0));
            } else {
                listener.onInterstitialAdFailedToLoad(this, new Exception(error));
            }
        });
    }

    public boolean isShowable() {
        return showable;
    }

    public void show() {
        if (!showable) {
            handler.post(() -> listener.onInterstitialAdFailedToShow(this, new Exception("No ad loaded")));
            return;
        }
        showable = false;
        handler.post(() -> listener.onInterstitialAdShown(this));
        handler.post(() -> listener.onInterstitialAdDismissed(this));
    }

    public void onDestroy() {
        destroyed = true;
        showable = false;
    }
}
