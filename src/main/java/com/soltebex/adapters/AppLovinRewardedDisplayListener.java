/*
 * Maps AppLovin's display and hide callbacks one to one onto the adapter's rewarded appear and
 * close callbacks. The ad argument is not read.
 */
package com.soltebex.adapters;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Forwards rewarded video display and hide events to the AppLovin adapter.
 */
class AppLovinRewardedDisplayListener implements AppLovinAdDisplayListener {

    final AppLovinAdapter adapter;

    AppLovinRewardedDisplayListener(AppLovinAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        adapter.rewardedVideoDidAppear();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        adapter.rewardedVideoDidClose();
    }
}
