// Stand-in for the Criteo Publisher SDK's CriteoInterstitial: rendering an interstitial bid marks it loaded on
// the main thread (no fill for a missing, used or non-interstitial bid); show() opens nothing and reports the
// ad opened and then closed, as when the user dismisses it at once.
package com.criteo.publisher;

import android.os.Handler;
import android.os.Looper;

import com.criteo.publisher.model.InterstitialAdUnit;

public class CriteoInterstitial {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CriteoInterstitialAdListener listener;
    private boolean loaded;

    public void setCriteoInterstitialAdListener(CriteoInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Bid bid) {
        boolean ok = bid != null && bid.adUnit instanceof InterstitialAdUnit && bid.consume();
        handler.post(() -> {
            loaded = ok;
            if (listener == null) return;
            if (ok) listener.onAdReceived(this);
            else listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        handler.post(() -> {
            if (listener == null) return;
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
