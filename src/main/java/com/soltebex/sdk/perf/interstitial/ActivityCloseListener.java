package com.soltebex.sdk.perf.interstitial;

import com.soltebex.sdk.perf.expand.ExpandableAdView.ExpandCallback;

class ActivityCloseListener implements ExpandCallback {

    final InterstitialAdView adView;

    /**
     * The cast holds because InterstitialAdView's constructor accepts only an
     * MNGInterstitialAdActivity as its context. Collapsing the MRAID ad closes the interstitial.
     */
    @Override
    public void onCollapsed() {
        ((MNGInterstitialAdActivity)adView.getContext()).finish();
    }

    /**
     * Constructor.
     *
     * @param appAdView the associated view.
     */
    ActivityCloseListener(InterstitialAdView appAdView) {
        adView = appAdView;
    }

    /**
     * Pass the event to the client application.
     *
     * @param err the error description, if any.
     */
    @Override
    public void onError(String err) {
        InterstitialAdView.notifyError(adView, err);
    }

    /**
     * Pass the event to the client application.
     */
    @Override
    public void onLoaded() {
        InterstitialAdView.notifyLoaded(adView);
    }

    /**
     * Pass the event to the client application as a click.
     */
    @Override
    public void onClosed() {
        // Closed, resized and expanded are all reported as clicks. Only onCollapsed finishes the
        // activity.
        InterstitialAdView.notifyClicked(adView);
    }

    /**
     * Pass the event to the client application as a click.
     */
    @Override
    public void onResized() {
        InterstitialAdView.notifyClicked(adView);
    }

    /**
     * Pass the event to the client application as a click.
     */
    @Override
    public void onExpanded() {
        InterstitialAdView.notifyClicked(adView);
    }
}
