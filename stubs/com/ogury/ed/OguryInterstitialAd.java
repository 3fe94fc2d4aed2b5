// Stand-in for the Ogury SDK's interstitial: a load answers on the main thread; show runs a
// displayed/closed cycle without opening a screen. No network.
package com.ogury.ed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ogury.core.OguryError;
import com.ogury.sdk.Ogury;

public class OguryInterstitialAd {

    private final String adUnit;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OguryInterstitialAdListener listener;
    private boolean loaded;

    public OguryInterstitialAd(Context context, String adUnit) {
        this.adUnit = adUnit;
    }

    public void setListener(OguryInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        String error = Ogury.loadError(adUnit);
        handler.post(() -> {
            loaded = error == null;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdError(new OguryError(error));
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * onAdClicked is never called here, because no ad screen is shown; the Ogury SDK calls it when
     * the user taps the ad.
     */
    public void show() {
        if (!loaded) {
            handler.post(() -> listener.onAdError(new OguryError("No ad loaded")));
            return;
        }
        loaded = false;
        handler.post(() -> listener.onAdDisplayed());
        handler.post(() -> listener.onAdClosed());
    }
}
