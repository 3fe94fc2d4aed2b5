/*
 * Relays Smart AdServer rewarded video events to an InterstitialBannerController. Rewards are
 * converted to MAdvertiseVideoReward from the SDK's currency and amount. Load, show, click and
 * close go to the matching rewarded callbacks, and end-card and video events are dropped. Unlike
 * SmartRewardedResponseAdapter, it holds no bidding response and fires no impression URLs.
 */
package com.soltebex.adapters;

import android.view.ViewGroup;

import com.soltebex.models.MAdvertiseVideoReward;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.rewarded.SASRewardedVideoManager;

class SmartRewardedVideoAdapter implements SASRewardedVideoManager.RewardedVideoListener {

    final InterstitialBannerController owner;

    SmartRewardedVideoAdapter(InterstitialBannerController owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardReceived(SASRewardedVideoManager sasRewardedVideoManager, SASReward sasReward) {
        // For example, a reward with currency "coins" and amount 5 reaches the owner as an
        // MAdvertiseVideoReward with those two values.
        MAdvertiseVideoReward videoReward = new MAdvertiseVideoReward(sasReward.getCurrency(),sasReward.getAmount());
        owner.rewardedVideoDidReward(videoReward);

    }

    @Override
    public void onRewardedVideoAdClicked(SASRewardedVideoManager sasRewardedVideoManager) {
        // Clicks use the rewarded-specific rewardedVideoDidClick rather than the generic click
        // callback.
        owner.rewardedVideoDidClick();
    }

    @Override
    public void onRewardedVideoAdClosed(SASRewardedVideoManager sasRewardedVideoManager) {
        owner.rewardedVideoDidClose();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(SASRewardedVideoManager sasRewardedVideoManager, Exception e) {
        // Load and show failures share rewardedVideoDidFail, so the owner sees one error path for both.
        owner.rewardedVideoDidFail(e);
    }

    @Override
    public void onRewardedVideoAdFailedToShow(SASRewardedVideoManager sasRewardedVideoManager, Exception e) {
        owner.rewardedVideoDidFail(e);
    }

    @Override
    public void onRewardedVideoAdLoaded(SASRewardedVideoManager sasRewardedVideoManager, SASAdElement sasAdElement) {
        // Loading is forwarded directly, with no impression URLs to fire.
        owner.rewardedVideoDidLoad();
    }

    @Override
    public void onRewardedVideoAdShown(SASRewardedVideoManager sasRewardedVideoManager) {
        // The ad being shown is reported as appeared.
        owner.rewardedVideoDidAppear();

    }

    @Override
    public void onRewardedVideoEndCardDisplayed(SASRewardedVideoManager sasRewardedVideoManager, ViewGroup viewGroup) {

    }

    @Override
    public void onRewardedVideoEvent(SASRewardedVideoManager sasRewardedVideoManager, int i) {

    }
}
