/*
 * Runnable that tells the ad's listener the video appeared, if a listener is set when it runs.
 */
package com.soltebex.sdk.perf.rewardedvideo;

class AppearedNotifier implements Runnable {

    final RewardedVideoAd ad;

    AppearedNotifier(RewardedVideoAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        if (ad.listener != null) {
            ad.listener.onRewardedVideoAppeared();
        }
    }
}
