/*
 * Runs when the infeed view reports that it is displayed. It fires the response's impression URLs,
 * loads the response markup into a tracker web view posted to the handler, and marks the ad id as
 * seen in AdStorage.
 */
package com.soltebex.sdk.perf.infeed;

import com.soltebex.sdk.perf.base.BaseAdView;
import com.soltebex.sdk.perf.util.AdStorage;
import com.soltebex.sdk.perf.util.AdWebView;

class InfeedReadyListener implements BaseAdView.Callback {
    final InfeedAd infeedAd;

    InfeedReadyListener(InfeedAd infeedAd) {
        this.infeedAd = infeedAd;
    }

    @Override
    public void onAdDisplayed() {
        this.infeedAd.response.fireUrlImpressions();
        // The web view is built inside the posted runnable, so it is created on the handler's
        // thread and reads response when that runnable runs.
        this.infeedAd.handler.post(new Runnable() {
            public void run() {
                infeedAd.tracker = new AdWebView(infeedAd.context);
                infeedAd.tracker.loadMarkup(infeedAd.response);
            }
        });
        new AdStorage(this.infeedAd.getContext()).markBannerSeen(this.infeedAd.response.getAdId());
    }
}
