// Stand-in for the Facebook Audience Network SDK class NativeAdBase: a native ad whose text assets
// come from StandIn.assets; a tap on the registered view reports a click.
package com.facebook.ads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private Map<String, String> assets = new HashMap<>();
    private View clickView;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public AdLoadConfig<NativeAdListener> buildLoadAdConfig() {
        return new AdLoadConfig<>();
    }

    public void loadAd(AdLoadConfig<NativeAdListener> config) {
        listener = config.listener;
        StandIn.answer(placementId, () -> {
            if (listener != null) {
                assets = new HashMap<>(StandIn.assets);
                // onMediaDownloaded is never called here, though the real SDK reports media
                // downloads to this listener.
                listener.onAdLoaded(this);
            }
        }, error -> {
            if (listener != null) {
                listener.onError(this, error);
            }
        });
    }

    public String getAdvertiserName() {
        return assets.get("advertiserName");
    }

    public String getAdSocialContext() {
        return assets.get("socialContext");
    }

    public String getAdBodyText() {
        return assets.get("body");
    }

    public String getAdCallToAction() {
        return assets.get("callToAction");
    }

    void registerClickView(View view) {
        unregisterView();
        clickView = view;
        if (view != null) {
            // Only clicks are reported; onLoggingImpression never fires here, unlike the SDK once
            // the ad is seen.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
        }
    }

    public void unregisterView() {
        if (clickView != null) {
            clickView.setOnClickListener(null);
            clickView = null;
        }
    }

    public void destroy() {
        unregisterView();
        listener = null;
        assets.clear();
    }
}
