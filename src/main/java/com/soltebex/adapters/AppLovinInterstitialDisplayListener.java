/*
 * Passes the hide of an AppLovin interstitial to the owning adapter's interstitialDisappear;
 * display events stop here.
 */
package com.soltebex.adapters;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class AppLovinInterstitialDisplayListener implements AppLovinAdDisplayListener {
    final AppLovinAdapter owner;

    AppLovinInterstitialDisplayListener(final AppLovinAdapter owner) {
        this.owner = owner;
    }

    /**
     * Only hiding is reported, as interstitialDisappear. Display events are ignored.
     */
    public void adHidden(AppLovinAd ad) {
        owner.interstitialDisappear();
    }

    public void adDisplayed(AppLovinAd ad) {
    }
}
