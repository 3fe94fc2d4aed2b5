package com.soltebex.adapters;

import android.view.View;

import com.soltebex.listener.MNGInfeedListener;

class InfeedListenerAdapter implements MNGInfeedListener {
    final AdController infeedAd;

    InfeedListenerAdapter(AdController adController) {
        this.infeedAd = adController;
    }

    @Override
    public void infeedDidFail(Exception exception) {
        // Infeed state is cleared before the failure is passed on, so onInfeedFailed and listeners
        // see the reset state.
        AdController.clearInfeedState(this.infeedAd);
        AdController adController = this.infeedAd;
        adController.onInfeedFailed(adController.infeedRequest);
        this.infeedAd.infeedDidFail(exception);
    }

    @Override
    public void infeedDidLoad(View view, int i) {
        this.infeedAd.onInfeedLoaded();
        this.infeedAd.infeedDidLoad(view, i);
    }
}
