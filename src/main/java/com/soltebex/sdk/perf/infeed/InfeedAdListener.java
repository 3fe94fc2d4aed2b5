/*
 * Passed to the VPAID layout in InfeedView. It turns clicks, loads and errors into InfeedView's
 * static notify calls and ignores completion and shown events.
 */
package com.soltebex.sdk.perf.infeed;

import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;

class InfeedAdListener implements MNGAdListener {
    final InfeedView infeedView;

    InfeedAdListener(InfeedView infeedView) {
        this.infeedView = infeedView;
    }

    @Override
    public void notifyAdCompleted(MNGAd mngAd) {
    }

    @Override
    public void onAdClicked(MNGAd mngAd) {
        InfeedView.notifyClicked(this.infeedView);
    }

    @Override
    public void onAdLoaded(MNGAd mngAd) {
        InfeedView.notifyLoaded(this.infeedView);
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdShownVpaid() {
    }

    @Override
    public void onError(MNGAd mngAd, Exception exception) {
        InfeedView.notifyError(this.infeedView, exception.toString());
    }
}
