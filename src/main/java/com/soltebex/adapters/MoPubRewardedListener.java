/*
 * Turns MoPub rewarded video callbacks into MoPubNativeAdapter rewarded events. Load failures and
 * playback errors both go to rewardedVideoDidFail with the error code's text, so the exception
 * alone cannot tell them apart. Start maps to appear, and completion becomes a reward. The
 * adUnitId arguments are never checked against the adapter's unit.
 */
package com.soltebex.adapters;

import com.soltebex.models.MAdvertiseVideoReward;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Set;

class MoPubRewardedListener implements MoPubRewardedVideoListener {
    final MoPubNativeAdapter adapter;

    MoPubRewardedListener(MoPubNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        this.adapter.rewardedVideoDidLoad();
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId,
                                           MoPubErrorCode errorCode) {

        this.adapter.rewardedVideoDidFail(new Exception(errorCode.toString()));
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        this.adapter.rewardedVideoDidAppear();
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds,
                                         MoPubReward reward) {

        // The reward keeps MoPub's label and amount; the set of unit ids is ignored.
        this.adapter.rewardedVideoDidReward(new MAdvertiseVideoReward(reward.getLabel(), reward
                .getAmount()));
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        this.adapter.rewardedVideoDidClose();
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId,
                                             MoPubErrorCode errorCode) {
        this.adapter.rewardedVideoDidFail(new Exception(errorCode.toString()));
    }

    @Override
    public void onRewardedVideoClicked(String adUnitId) {
        this.adapter.rewardedVideoDidClick();
    }
}
