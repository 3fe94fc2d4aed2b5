/*
 * Bridges the content view's MNGAdListener calls to the BannerView post helpers. The _ad argument
 * is dropped, so the app listener always receives the BannerView itself. Completion, shown and
 * VPAID-shown events are ignored.
 */
package com.soltebex.sdk.perf.banner;

import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;

class ListenerAdapter implements MNGAdListener {
    final BannerView adView;

    ListenerAdapter(BannerView adView) {
        this.adView = adView;
    }

    @Override
    public void notifyAdCompleted(MNGAd _ad) {

    }

    @Override
    public void onAdClicked(MNGAd _ad) {
        BannerView.postClicked(adView);
    }

    @Override
    public void onAdLoaded(MNGAd _ad) {
        BannerView.postLoaded(adView);
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdShownVpaid() {

    }

    @Override
    public void onError(MNGAd _ad, Exception _exception) {
        BannerView.postError(adView, _exception);
    }
}
