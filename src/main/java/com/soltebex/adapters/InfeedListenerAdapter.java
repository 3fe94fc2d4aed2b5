package com.soltebex.adapters;

import android.view.View;

import com.soltebex.listener.MNGInfeedListener;
import com.soltebex.util.AdLogger;

class InfeedListenerAdapter implements MNGInfeedListener {
    final AdController infeedAd;

    InfeedListenerAdapter(AdController adController) {
        this.infeedAd = adController;
    }

    @Override
    public void infeedDidFail(Exception exception) {
        // Reporting end is marked before logging and forwarding.
        AdController.reportEnd(this.infeedAd);
        AdLogger.log("Bluestack Bidding", "Infeed Did Fail From MNGPerf - End Task In " + (System.currentTimeMillis() - this.infeedAd.requestStartTime));
        this.infeedAd.infeedDidFail(exception);
    }

    @Override
    public void infeedDidLoad(View view, int i) {
        AdController.reportEnd(this.infeedAd);
        this.infeedAd.infeedDidLoad(view, i);
    }
}
