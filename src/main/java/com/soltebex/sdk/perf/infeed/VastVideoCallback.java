/*
 * Relays video events of an infeed ad to InfeedView's static notify methods for the view given at
 * construction.
 */
package com.soltebex.sdk.perf.infeed;

import com.soltebex.sdk.perf.ad.VideoAdView;

/**
 * Listener for the skippable VideoAdView; a close is reported as a click, and completion and shown
 * are ignored.
 */
class VastVideoCallback implements VideoAdView.VideoAdListener {
    final InfeedView infeedView;

    VastVideoCallback(InfeedView infeedView) {
        this.infeedView = infeedView;
    }

    @Override
    public void onAdClicked() {
        InfeedView.notifyClicked(this.infeedView);
    }

    @Override
    public void onAdClosed() {
        InfeedView.notifyClicked(this.infeedView);
    }

    @Override
    public void onAdCompleted() {
    }

    @Override
    public void onAdError(Exception exception) {
        // toString gives the exception's class name and message, so the infeed view receives text,
        // not the exception object.
        InfeedView.notifyError(this.infeedView, exception.toString());
    }

    @Override
    public void onAdShown() {
    }
}
