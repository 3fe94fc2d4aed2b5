package com.soltebex.adapters;

import android.view.ViewGroup;

import com.soltebex.models.MAdvertiseVideoReward;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.rewarded.SASRewardedVideoManager;

/**
 * Relays rewarded video events to the owner. Clicks are reported as rewarded clicks, and loading
 * fires no impression URLs.
 */
class SmartRewardedVideoAdapter implements SASRewardedVideoManager.RewardedVideoListener {

    final SmartAdServerAdapter owner;

    SmartRewardedVideoAdapter(SmartAdServerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardReceived(SASRewardedVideoManager sasRewardedVideoManager, SASReward sasReward) {
        // Currency and amount pass through unchanged into the reward model.
        MAdvertiseVideoReward videoReward = new MAdvertiseVideoReward(sasReward.getCurrency(),sasReward.getAmount());
        owner.onRewardEarned(videoReward);

    }

    @Override
    public void onRewardedVideoAdClicked(SASRewardedVideoManager sasRewardedVideoManager) {
        owner.onRewardedAdClicked();
    }

    @Override
    public void onRewardedVideoAdClosed(SASRewardedVideoManager sasRewardedVideoManager) {
        owner.onAdClosed();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(SASRewardedVideoManager sasRewardedVideoManager, Exception e) {
        // Load and show failures share onAdError, so the owner sees one error path for both.
        owner.onAdError(e);
    }

    @Override
    public void onRewardedVideoAdFailedToShow(SASRewardedVideoManager sasRewardedVideoManager, Exception e) {
        owner.onAdError(e);
    }

    @Override
    public void onRewardedVideoAdLoaded(SASRewardedVideoManager sasRewardedVideoManager, SASAdElement sasAdElement) {
        owner.onAdLoaded();
    }

    @Override
    public void onRewardedVideoAdShown(SASRewardedVideoManager sasRewardedVideoManager) {
        owner.onAdShown();

    }

    /**
     * End card and video events are ignored.
     */
    @Override
    public void onRewardedVideoEndCardDisplayed(SASRewardedVideoManager sasRewardedVideoManager, ViewGroup viewGroup) {

    }

    @Override
    public void onRewardedVideoEvent(SASRewardedVideoManager sasRewardedVideoManager, int i) {

    }
}
