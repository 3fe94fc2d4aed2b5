package com.soltebex.adapters;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

/**
 * Reports clicks on the shown rewarded video to the owner as rewarded clicks.
 */
class AppLovinClickAdapter implements AppLovinAdClickListener {

    final AppLovinAdapter owner;

    AppLovinClickAdapter(AppLovinAdapter owner) {
        this.owner = owner;
    }


    @Override
    public void adClicked(AppLovinAd ad) {
        owner.rewardedVideoDidClick();

    }
}
