package com.soltebex.sdk.perf.interstitial;

/**
 * This adapts VideoAdView callbacks to the InterstitialAdView static notifiers. It is used for
 * skippable responses whose media file is not VPAID.
 */
class VideoAdListener implements com.soltebex.sdk.perf.ad.VideoAdView.VideoAdListener {

    // Reference to the view.
    final InterstitialAdView adView;

    /**
     * Constructor.
     *
     * @param appAdView the associated view.
     */
    VideoAdListener(InterstitialAdView appAdView) {
        adView = appAdView;
    }

    /**
     * Pass the event to the client application.
     */
    @Override
    public void onAdCompleted() {
        InterstitialAdView.notifyCompleted(adView);
    }

    /**
     * Pass the event to the client application.
     *
     * @param exception the captured exception.
     */
    @Override
    public void onAdError(Exception exception) {
        // Only the exception's toString() text reaches the client. notifyError wraps it in a new
        // Exception, so the original type and stack trace are lost.
        InterstitialAdView.notifyError(adView, exception.toString());
    }

    /**
     * Pass the event to the client application as a click.
     */
    @Override
    public void onAdClosed() {
        // Close goes down the click path. The activity then stops its timer and reports a click,
        // not a completion.
        InterstitialAdView.notifyClicked(adView);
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
