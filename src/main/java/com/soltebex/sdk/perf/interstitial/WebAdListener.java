package com.soltebex.sdk.perf.interstitial;

import com.soltebex.sdk.perf.view.HtmlAdView.AdViewListener;

/**
 * This listener is for the HtmlAdView creative. Closing the ad counts as completion. Shown
 * events are dropped, so shown starts no close countdown for HTML ads.
 */
class WebAdListener implements AdViewListener {

    // Reference to the view.
    final InterstitialAdView adView;

    /**
     * Constructor.
     *
     * @param appAdView the associated view.
     */
    WebAdListener(InterstitialAdView appAdView) {
        adView = appAdView;
    }

    /**
     * Pass the event to the client application.
     */
    @Override
    public void onAdClosed() {
        // Completion is reported to the activity through notifyAdCompleted.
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
     * The shown event is not forwarded.
     */
    @Override
    public void onAdShown() {
    }
}
