/*
 * Each AppLovin click becomes one rewardedVideoDidClick on the owner; the ad argument is not read.
 */
package com.soltebex.adapters;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

/**
 * Reports clicks on the shown rewarded video to the owner as rewarded clicks.
 */
class AppLovinRewardedClickListener implements AppLovinAdClickListener {

    final AppLovinAdapter owner;

    AppLovinRewardedClickListener(AppLovinAdapter owner) {
        this.owner = owner;
    }


    @Override
    public void adClicked(AppLovinAd ad) {
        owner.rewardedVideoDidClick();

    }
}
