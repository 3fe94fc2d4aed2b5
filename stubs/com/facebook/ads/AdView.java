// Stand-in for the Facebook Audience Network SDK class AdView: a banner view that fills a load
// with a plain clickable view of the banner height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdLoadConfig<AdListener> buildLoadAdConfig() {
        return new AdLoadConfig<>();
    }

    public void loadAd(AdLoadConfig<AdListener> config) {
        listener = config.listener;
        StandIn.answer(placementId, () -> {
            if (listener == null) {
                return;
            }
            View creative = new View(getContext());
            creative.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
            removeAllViews();
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (adSize.getHeight() * getResources().getDisplayMetrics().density)));
            // Only onAdLoaded is sent; unlike Audience Network, this stub never reports
            // onLoggingImpression for a shown banner.
            listener.onAdLoaded(this);
        }, error -> {
            if (listener != null) {
                listener.onError(this, error);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
