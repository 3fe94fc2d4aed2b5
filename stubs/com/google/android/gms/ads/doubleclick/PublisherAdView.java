// Stand-in for the Google Mobile Ads SDK class PublisherAdView: a banner view that fills a load
// with a plain clickable view of the first ad size.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.StandIn;

public class PublisherAdView extends FrameLayout {
    private AdSize[] adSizes;
    private String adUnitId;
    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No network request: StandIn.answer decides the outcome, and a fill shows a blank clickable
     * view sized by the first ad size instead of a fetched creative.
     */
    public void loadAd(PublisherAdRequest request) {
        StandIn.answer(adUnitId, request, () -> {
            if (adListener == null) {
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            View creative = new View(getContext());
            creative.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            });
            removeAllViews();
            addView(creative, new LayoutParams((int) (adSizes[0].getWidth() * density), (int) (adSizes[0].getHeight() * density)));
            adListener.onAdLoaded();
        }, error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
