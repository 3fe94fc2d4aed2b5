package com.soltebex.adapters;

import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.models.MAdvertiseVideoReward;

/**
 * Relays rewarded video events to the owning controller, one callback to one owner method.
 */
class RewardedVideoAdapter implements MAdvertiseRewardedVideoListener {

    final AdController owner;

    RewardedVideoAdapter(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedVideoAppeared() {
        owner.onAdShown();
    }

    @Override
    public void onRewardedVideoClicked() {
        owner.onRewardedAdClicked();
    }

    @Override
    public void onRewardedVideoClosed() {
        owner.onAdClosed();
    }

    @Override
    public void onRewardedVideoCompleted(MAdvertiseVideoReward rw) {
        // Completion and error mark reporting start or end before the owner sees the event, so
        // that state is set first.
        owner.reportStart();
        owner.onRewardEarned(rw);
    }

    @Override
    public void onRewardedVideoError(Exception exception) {
        AdController.reportEnd(owner);
        owner.onAdError(exception);
    }

    @Override
    public void onRewardedVideoLoaded() {
        owner.onAdLoaded();
    }
}
