/*
 * Receives events from the HTML banner and inline video views. Clicks, failures and loads go to
 * InfeedView's static notify methods; close and shown events are ignored.
 */
package com.soltebex.sdk.perf.infeed;

import com.soltebex.sdk.perf.view.HtmlAdView;

class InlineViewCallback implements HtmlAdView.AdViewListener {
    final InfeedView infeedView;

    InlineViewCallback(InfeedView infeedView) {
        this.infeedView = infeedView;
    }

    @Override
    public void onAdClicked() {
        InfeedView.notifyClicked(this.infeedView);
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailed(String error) {
        InfeedView.notifyError(this.infeedView, error);
    }

    @Override
    public void onAdLoaded() {
        InfeedView.notifyLoaded(this.infeedView);
    }

    @Override
    public void onAdShown() {
    }
}
