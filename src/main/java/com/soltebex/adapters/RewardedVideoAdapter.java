/*
 * Relays MAdvertise rewarded video events to an AdController, each to its matching rewarded
 * callback.
 */
package com.soltebex.adapters;

import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.models.MAdvertiseVideoReward;

class RewardedVideoAdapter implements MAdvertiseRewardedVideoListener {

    final AdController owner;

    RewardedVideoAdapter(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedVideoAppeared() {
        owner.rewardedVideoDidAppear();
    }

    @Override
    public void onRewardedVideoClicked() {
        owner.rewardedVideoDidClick();
    }

    @Override
    public void onRewardedVideoClosed() {
        owner.rewardedVideoDidClose();
    }

    @Override
    public void onRewardedVideoCompleted(MAdvertiseVideoReward reward) {
        // Completion calls the owner's reportStart before handing over the reward, while errors
        // call reportEnd.
        owner.reportStart();
        owner.rewardedVideoDidReward(reward);
    }

    @Override
    public void onRewardedVideoError(Exception exception) {
        // reportEnd is static and takes the owner; it runs before the failure is forwarded.
        AdController.reportEnd(owner);
        owner.rewardedVideoDidFail(exception);
    }

    @Override
    public void onRewardedVideoLoaded() {
        // Loading is forwarded without touching reporting.
        owner.rewardedVideoDidLoad();
    }
}
