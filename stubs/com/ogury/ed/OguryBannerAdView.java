// Stand-in for the Ogury SDK's banner view: a load answers on the main thread, sizing this view to the
// chosen banner size on success; a click on the view is reported. No network.
package com.ogury.ed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ogury.core.OguryError;
import com.ogury.sdk.Ogury;

public class OguryBannerAdView extends FrameLayout {

    private String adUnit;
    private OguryBannerAdSize adSize;
    private OguryBannerAdListener listener;
    private boolean destroyed;

    public OguryBannerAdView(Context context) {
        super(context);
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setAdSize(OguryBannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setListener(OguryBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String error = Ogury.loadError(adUnit);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (error != null) {
                listener.onAdError(new OguryError(error));
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
            setOnClickListener(v -> listener.onAdClicked());
            listener.onAdLoaded();
        });
    }

    public void destroy() {
        destroyed = true;
        setOnClickListener(null);
        listener = null;
    }
}
