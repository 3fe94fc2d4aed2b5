/*
 * Adapts Flurry interstitial callbacks to a rewarded video flow in FlurryAdapter. Fetch counts as
 * the load, display as the appearance, and close, click and error map to their rewarded
 * counterparts. Video completion grants the reward.
 */
package com.soltebex.adapters;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

/**
 * Forwards every Flurry interstitial event to the owner's rewarded video callbacks. App exit and
 * render events are ignored.
 */
class FlurryRewardedVideoListener implements FlurryAdInterstitialListener {
    final FlurryAdapter owner;

    FlurryRewardedVideoListener(final FlurryAdapter owner) {
        this.owner = owner;
    }

    public void onClicked(FlurryAdInterstitial interstitialAd) {
        owner.rewardedVideoDidClick();
    }

    public void onAppExit(FlurryAdInterstitial interstitialAd) {
    }

    public void onClose(FlurryAdInterstitial interstitialAd) {
        // Close and reward are independent, so a close without a completed video reports no
        // reward.
        owner.rewardedVideoDidClose();
    }

    public void onDisplay(FlurryAdInterstitial interstitialAd) {
        owner.rewardedVideoDidAppear();
    }

    public void onError(FlurryAdInterstitial interstitialAd, FlurryAdErrorType adErrorType, int errorCode) {
        // Only the error type goes into the message. The int argument is dropped.
        owner.rewardedVideoDidFail(new Exception("Flurry rewarded ad error type: " + adErrorType));
    }

    public void onFetched(FlurryAdInterstitial interstitialAd) {
        // Fetched counts as the load; this listener does not store the interstitial object.
        owner.rewardedVideoDidLoad();
    }

    public void onRendered(FlurryAdInterstitial interstitialAd) {
    }

    public void onVideoCompleted(FlurryAdInterstitial interstitialAd) {
        // The reward is granted on video completion, with null reward data.
        owner.rewardedVideoDidReward(null);
    }
}
