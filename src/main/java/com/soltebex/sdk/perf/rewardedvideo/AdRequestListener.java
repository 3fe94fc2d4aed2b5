/*
 * Routes a request task's outcome to its rewarded video ad: failures go to postError, and on
 * success the response is stored on the ad before postLoaded runs.
 */
package com.soltebex.sdk.perf.rewardedvideo;

import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

class AdRequestListener implements AdRequestTask.RequestListener {

    final RewardedVideoAd ad;

    AdRequestListener(RewardedVideoAd ad) {
        this.ad = ad;
    }

    @Override
    public void onTaskFailed(Exception e) {
        RewardedVideoAd.postError(ad, e);
    }

    @Override
    public void onTaskSucceed(MNGRequestAdResponse response) {
        ad.adResponse = response;
        RewardedVideoAd.postLoaded(ad);
    }
}
