package com.soltebex.sdk.perf.interstitial;

import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

/** Delegate which handle network request callbacks. */
class AdRequestListener implements AdRequestTask.RequestListener {

    // Reference to the ad instance.
    final MNGInterstitialAd ad;

    /**
     * Constructor.
     *
     * @param appAd the associated ad.
     */
    AdRequestListener(MNGInterstitialAd appAd) {
        ad = appAd;
    }

    /**
     * Called if the request failed. Pass the error to the client.
     *
     * @param error the error.
     */
    @Override
    public void onTaskFailed(Exception error) {
        MNGInterstitialAd.postError(ad, error);
    }

    /**
     * Called if the request succeed.
     *
     * @param response the response information.
     */
    @Override
    public void onTaskSucceed(MNGRequestAdResponse response) {
        // The response is stored before posting, so isLoaded() is already true when onAdLoaded
        // runs.
        ad.response = response;
        MNGInterstitialAd.postLoaded(ad);
    }
}
