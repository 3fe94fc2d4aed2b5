/*
 * Relays Facebook interstitial callbacks to the FacebookAdapter: load, error and click go to the
 * matching adapter methods.
 */
package com.soltebex.adapters;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * Forwards Facebook interstitial events. Display and impression callbacks are not reported, and
 * dismissal is reported as disappearance.
 */
final class FacebookInterstitialAdapterListener implements InterstitialAdListener {
    final FacebookAdapter adapter;

    FacebookInterstitialAdapterListener(FacebookAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Nothing
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The only post-load event from here that reaches the app's interstitial listener.
        adapter.interstitialDisappear();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only the error message text is kept; the Ad argument and the error code are dropped.
        adapter.interstitialDidFail(new Exception(adError.getErrorMessage()));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        adapter.interstitialDidLoad();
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
