/*
 * Maps Facebook rewarded-video callbacks onto a FacebookAdapter's rewarded-video methods. A logged
 * impression counts as the video appearing, and completion counts as the reward.
 */
package com.soltebex.adapters;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

final class FacebookRewardedVideoListener implements RewardedVideoAdListener {
    final FacebookAdapter adapter;

    FacebookRewardedVideoListener(FacebookAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion carries no reward name or amount, so the reward is reported as null.
        adapter.rewardedVideoDidReward(null);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only the error message text is kept in the reported exception.
        adapter.rewardedVideoDidFail(new Exception(adError.getErrorMessage()));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        adapter.rewardedVideoDidLoad();
    }

    @Override
    public void onAdClicked(Ad ad) {
        adapter.rewardedVideoDidClick();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        adapter.rewardedVideoDidAppear();
    }

    @Override
    public void onRewardedVideoClosed() {
        adapter.rewardedVideoDidClose();
    }
}
