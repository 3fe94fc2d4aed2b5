/*
 * Receives the outcome of InfeedAd's request task. Failures go to notifyFailed, and a response is
 * stored on the ad before showAd builds its view.
 */
package com.soltebex.sdk.perf.infeed;

import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

class RequestCallback implements AdRequestTask.RequestListener {
    final InfeedAd infeedAd;

    RequestCallback(InfeedAd infeedAd) {
        this.infeedAd = infeedAd;
    }

    @Override
    public void onTaskFailed(Exception exception) {
        this.infeedAd.notifyFailed(exception);
    }

    @Override
    public void onTaskSucceed(MNGRequestAdResponse response) {
        // The response is stored first because showAd's posted runnable reads it when it runs.
        this.infeedAd.response = response;
        this.infeedAd.showAd();
    }
}
