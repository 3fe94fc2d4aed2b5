/*
 * Reports AppLovin banner load results to the owning AppLovinAdapter through its bannerDidLoad and
 * bannerDidFail.
 */
package com.soltebex.adapters;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class AppLovinBannerLoadListener implements AppLovinAdLoadListener {
    /**
     * Set once; the owner's fields are read when each callback runs, not when the listener is
     * built.
     */
    final AppLovinAdapter owner;

    AppLovinBannerLoadListener(final AppLovinAdapter owner) {
        this.owner = owner;
    }

    /**
     * Reports the owner's adView and bannerHeight, so both must be set before the load completes.
     */
    public void adReceived(AppLovinAd ad) {
        owner.bannerDidLoad(owner.adView, owner.bannerHeight);
    }

    public void failedToReceiveAd(int errorCode) {
        // The error text comes from AppLovinAdapter.errorMessage for the numeric code.
        owner.bannerDidFail(new Exception(owner.errorMessage(errorCode)));
    }
}
