/*
 * Runnable that reports a loaded video to the ad's listener, and skips the call when no listener
 * is set.
 */
package com.soltebex.sdk.perf.rewardedvideo;

class LoadedNotifier implements Runnable {

    final RewardedVideoAd ad;

    LoadedNotifier(RewardedVideoAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        if (ad.listener != null) {
            ad.listener.onRewardedVideoLoaded();
        }
    }
}
