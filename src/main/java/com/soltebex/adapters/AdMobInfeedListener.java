package com.soltebex.adapters;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Forwards Google infeed events to the adapter. It reads infeedAdView and bannerHeight at load time,
 * so both must be set before loadAd.
 */
final class AdMobInfeedListener extends AdListener {
    final GoogleAdsAdapter adapter;

    AdMobInfeedListener(GoogleAdsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded() {
        adapter.infeedDidLoad(adapter.infeedAdView, adapter.bannerHeight);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        adapter.infeedDidFail(new Exception(loadAdError.toString()));
    }

    @Override
    public void onAdClicked() {
        adapter.onAdClicked();
    }
}
