package com.soltebex.sdk.perf.banner;

import com.soltebex.sdk.perf.base.BaseAdView;
import com.soltebex.sdk.perf.util.AdStorage;
import com.soltebex.sdk.perf.util.AdWebView;

/**
 * Base view callback for the banner's creative.
 */
class AdEventHandler implements BaseAdView.Callback {
    final BannerView adView;

    AdEventHandler(BannerView _adView) {
        this.adView = _adView;
    }

    @Override
    public void onAdDisplayed() {
        // Impressions fire before the web view is built and before the banner is marked seen.
        adView.response.fireUrlImpressions();
        // The web view is created on the main looper. The runnable reads adView.response when it
        // runs, not when onAdDisplayed fires.
        adView.handler.post(new Runnable() {
            @Override
            public void run() {
                adView.webView = new AdWebView(adView.context);
                adView.webView.loadMarkup(adView.response);
            }
        });
        AdStorage adStorage = new AdStorage(adView.getContext());
        adStorage.markBannerSeen(adView.response.getAdId());
    }
}
