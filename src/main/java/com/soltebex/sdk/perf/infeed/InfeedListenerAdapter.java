/*
 * Relays InfeedView's listener calls to the owning InfeedAd, which reposts them through its
 * handler to the app's listener.
 */
package com.soltebex.sdk.perf.infeed;

import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGInfeedListener;

/**
 * Forwards the infeed view callbacks to the owning infeed ad.
 */
class InfeedListenerAdapter implements MNGInfeedListener {
    final InfeedAd infeedAd;

    InfeedListenerAdapter(InfeedAd infeedAd) {
        this.infeedAd = infeedAd;
    }

    @Override
    public void onInfeedClicked(MNGAd mngAd) {
        this.infeedAd.notifyClicked();
    }

    @Override
    public void onInfeedError(MNGAd mngAd, Exception exception) {
        this.infeedAd.notifyError(exception);
    }

    @Override
    public void onInfeedFailed(MNGAd mngAd, Exception exception) {
        this.infeedAd.notifyFailed(exception);
    }

    @Override
    public void onInfeedLoaded(MNGAd mngAd) {
        this.infeedAd.notifyLoaded();
    }
}
