package com.soltebex.adapters;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Forwards interstitial display and hide events to the AdapterLovin adapter's onDisplayed and
 * onHidden.
 */
class AppLovinDisplayListener implements AppLovinAdDisplayListener {

    final AppLovinAdapter adapter;

    AppLovinDisplayListener(AppLovinAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        adapter.onDisplayed();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        adapter.onHidden();
    }
}
