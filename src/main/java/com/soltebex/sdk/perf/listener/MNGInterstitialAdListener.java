/*
 * Lifecycle callbacks of an interstitial, from load through display to dismissal, each passing the
 * ad.
 */
package com.soltebex.sdk.perf.listener;

/**
 * Events of an interstitial ad.
 */
public interface MNGInterstitialAdListener {
    void onAdLoaded(MNGAd ad);

    void onError(MNGAd ad, Exception e);

    void onAdClicked(MNGAd ad);

    void onInterstitialDisplayed(MNGAd ad);

    void onInterstitialDismissed(MNGAd ad);
}
