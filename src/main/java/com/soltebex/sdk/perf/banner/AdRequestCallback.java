/*
 * Receives the result of a banner ad request. A new response is stored for display, and the next
 * refresh is scheduled while the banner is visible.
 */
package com.soltebex.sdk.perf.banner;

import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

/**
 * silent is true for timer refreshes and false for the first loadAd call.
 */
class AdRequestCallback implements AdRequestTask.RequestListener {
    final BannerView adView;
    final boolean silent;

    AdRequestCallback(BannerView adView, boolean silent) {
        this.adView = adView;
        this.silent = silent;
    }

    @Override
    public void onTaskFailed(Exception exception) {
        // Failures are reported only on the first load, so a failed refresh stays quiet.
        if (!silent) {
            BannerView.postError(adView, exception);
        }
        if (adView.visible) {
            adView.scheduleRefresh();
        }
    }

    @Override
    public void onTaskSucceed(MNGRequestAdResponse response) {
        // The response is stored before posting, because ShowAdTask reads adView.response when it
        // runs.
        adView.response = response;
        BannerView.postShowAd(adView, silent);
        if (adView.visible) {
            adView.scheduleRefresh();
        }
    }
}
