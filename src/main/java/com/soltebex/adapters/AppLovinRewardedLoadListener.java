/*
 * Delivers the outcome of an AppLovin rewarded preload to the owning adapter. Success stores the
 * ad and then reports the load; failure turns the code into text and reports an error.
 */
package com.soltebex.adapters;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

/**
 * Receives the preload result for the rewarded video.
 */
class AppLovinRewardedLoadListener implements AppLovinAdLoadListener {

    final AppLovinAdapter owner;

    AppLovinRewardedLoadListener(AppLovinAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        // The ad is stored before rewardedVideoDidLoad, so isRewardedVideoReady already sees it when the
        // owner reacts.
        owner.rewardedAd = ad;
        owner.rewardedVideoDidLoad();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // The numeric code is turned into text by errorMessage.
        String error = owner.errorMessage(errorCode);
        Exception e = new Exception(error);
        // rewardedAd is left unchanged on failure.
        owner.rewardedVideoDidFail(e);
    }
}
