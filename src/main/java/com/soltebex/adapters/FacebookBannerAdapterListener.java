/*
 * Relays Facebook banner load, error and click callbacks to the FacebookAdapter. A load reports
 * the adapter's own adView and bannerHeight, not the Ad passed in.
 */
package com.soltebex.adapters;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * Forwards Facebook banner events. adView and bannerHeight are read from the adapter at load time, and
 * impressions are not reported.
 */
final class FacebookBannerAdapterListener implements AdListener {
    final FacebookAdapter adapter;

    FacebookBannerAdapterListener(FacebookAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only Facebook's error message text is carried; the error code is not.
        adapter.bannerDidFail(new Exception(adError.getErrorMessage()));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        adapter.bannerDidLoad(adapter.adView, adapter.bannerHeight);
    }

    @Override
    public void onAdClicked(Ad ad) {
        adapter.onAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Nothing
    }
}
