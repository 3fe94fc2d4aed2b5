// Stand-in for Flurry's interstitial: shows once in a full-screen Dialog as a video that completes on display; dismissing it reports the close.
package com.flurry.android.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class FlurryAdInterstitial {
    private final Context context;
    private final String adSpace;
    private FlurryAdInterstitialListener listener;
    private boolean ready;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.context = context;
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Targeting is ignored here, while Flurry applies it to the ads it requests.
     */
    public void setTargeting(FlurryAdTargeting targeting) {
    }

    /**
     * Makes no network request: fill depends only on cannotFill, whereas Flurry fetches the ad
     * from its servers.
     */
    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (FlurryAdNative.cannotFill(adSpace)) {
                listener.onError(this, FlurryAdErrorType.FETCH, FlurryAdNative.NO_FILL);
            } else {
                ready = true;
                listener.onFetched(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void displayAd() {
        if (!ready) {
            return;
        }
        ready = false;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View creative = new View(context);
        creative.setOnClickListener(v -> listener.onClicked(this));
        dialog.setContentView(creative);
        dialog.setOnShowListener(d -> {
            listener.onDisplay(this);
            listener.onRendered(this);
            listener.onVideoCompleted(this);
        });
        dialog.setOnDismissListener(d -> listener.onClose(this));
        dialog.show();
    }

    public void destroy() {
        ready = false;
    }
}
