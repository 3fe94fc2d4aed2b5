/*
 * Runnable that records the given ad id as seen for the rewarded video format, in an AdStorage
 * built from the ad's context.
 */
package com.soltebex.sdk.perf.rewardedvideo;

import com.soltebex.sdk.perf.util.AdStorage;

class SeenAdMarker implements Runnable {
    final RewardedVideoAd ad;
    final int adId;

    SeenAdMarker(RewardedVideoAd ad, int adId) {
        this.ad = ad;
        this.adId = adId;
    }

    @Override
    public void run() {
        AdStorage adStorage = new AdStorage(ad.context);
        adStorage.markRewardedVideoSeen(adId);
    }
}
