/*
 * Maps Facebook rewarded video events onto AdController callbacks: load, click, impression as
 * appear, close, completion as a reward, and error. When a bidding response is attached, its
 * impression URLs are fired at load time.
 */
package com.soltebex.adapters;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

class FacebookRewardedAdapter implements RewardedVideoAdListener {

    final AdController host;
    final MNGRequestAdResponse response;

    FacebookRewardedAdapter(AdController host, MNGRequestAdResponse response) {
        this.host = host;
        this.response = response;
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion is reported with a null reward, so no currency or amount reaches the
        // controller.
        host.rewardedVideoDidReward(null);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        host.rewardedVideoDidFail(new Exception(error.getErrorMessage()));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (response != null) {
            response.fireUrlImpressions();
        }
        host.rewardedVideoDidLoad();
    }

    @Override
    public void onAdClicked(Ad ad) {
        host.rewardedVideoDidClick();
    }

    /**
     * The Facebook impression log is what marks the video as appeared.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
        host.rewardedVideoDidAppear();
    }

    @Override
    public void onRewardedVideoClosed() {
        host.rewardedVideoDidClose();
    }
}
