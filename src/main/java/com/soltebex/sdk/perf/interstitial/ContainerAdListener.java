package com.soltebex.sdk.perf.interstitial;

import com.soltebex.sdk.perf.view.HtmlAdView.AdViewListener;

/**
 * This listener is for the full-screen video view. Unlike WebAdListener it forwards shown, which
 * the activity turns into starting the close countdown.
 */
class ContainerAdListener implements AdViewListener {

    // Reference to the view.
    final InterstitialAdView adView;

    /**
     * Constructor.
     *
     * @param appAdView the associated view.
     */
    ContainerAdListener(InterstitialAdView appAdView) {
        adView = appAdView;
    }

    /**
     * Pass the event to the client application.
     */
    @Override
    public void onAdClosed() {
        InterstitialAdView.notifyCompleted(adView);
    }

    /**
     * Pass the event to the client application.
     *
     * @param errorMsg the error description.
     */
    @Override
    public void onAdFailed(String errorMsg) {
        InterstitialAdView.notifyError(adView, errorMsg);
    }

    /**
     * Pass the event to the client application.
     */
    @Override
    public void onAdLoaded() {
        InterstitialAdView.notifyLoaded(adView);
    }

    /**
     * Pass the event to the client application.
     */
    @Override
    public void onAdClicked() {
        InterstitialAdView.notifyClicked(adView);
    }

    /**
     * Pass the event to the client application.
     */
    @Override
    public void onAdShown() {
        InterstitialAdView.notifyShown(adView);
    }
}
