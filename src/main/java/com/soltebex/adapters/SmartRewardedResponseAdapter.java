/*
 * Handles Smart AdServer rewarded video events for an AdController when the ad came through a
 * bidding response. It fires the response's impression URLs on load and turns each received reward
 * into an MAdvertiseVideoReward with the SDK's currency and amount. Show, click, close and failure
 * events are forwarded; end-card and generic video events are ignored.
 */
package com.soltebex.adapters;

import android.view.ViewGroup;

import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.rewarded.SASRewardedVideoManager;

class SmartRewardedResponseAdapter implements SASRewardedVideoManager.RewardedVideoListener {

    final AdController host;
    /**
     * May be null; loading is then reported without firing impression URLs.
     */
    final MNGRequestAdResponse response;

    SmartRewardedResponseAdapter(AdController host, MNGRequestAdResponse response) {
        this.host = host;
        this.response = response;
    }

    @Override
    public void onRewardReceived(SASRewardedVideoManager sasRewardedVideoManager, SASReward sasReward) {
        // Currency and amount are copied from the SASReward as given.
        MAdvertiseVideoReward videoReward = new MAdvertiseVideoReward(sasReward.getCurrency(), sasReward.getAmount());
        host.rewardedVideoDidReward(videoReward);

    }

    @Override
    public void onRewardedVideoAdClicked(SASRewardedVideoManager sasRewardedVideoManager) {
        // Clicks go to the generic onAdClicked, not to rewardedVideoDidClick as in
        // SmartRewardedVideoAdapter.
        host.onAdClicked();
    }

    @Override
    public void onRewardedVideoAdClosed(SASRewardedVideoManager sasRewardedVideoManager) {
        host.rewardedVideoDidClose();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(SASRewardedVideoManager sasRewardedVideoManager, Exception e) {
        // Load failures and show failures both end in rewardedVideoDidFail with the SDK's
        // exception.
        host.rewardedVideoDidFail(e);
    }

    @Override
    public void onRewardedVideoAdFailedToShow(SASRewardedVideoManager sasRewardedVideoManager, Exception e) {
        host.rewardedVideoDidFail(e);
    }

    @Override
    public void onRewardedVideoAdLoaded(SASRewardedVideoManager sasRewardedVideoManager, SASAdElement sasAdElement) {
        if (response != null) {
            response.fireUrlImpressions();
        }
        host.rewardedVideoDidLoad();
    }

    @Override
    public void onRewardedVideoAdShown(SASRewardedVideoManager sasRewardedVideoManager) {
        // The ad being shown is reported to the controller as appeared.
        host.rewardedVideoDidAppear();
    }

    @Override
    public void onRewardedVideoEndCardDisplayed(SASRewardedVideoManager sasRewardedVideoManager, ViewGroup viewGroup) {

    }

    @Override
    public void onRewardedVideoEvent(SASRewardedVideoManager sasRewardedVideoManager, int i) {

    }
}
