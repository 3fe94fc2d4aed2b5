/*
 * Relays AdColony rewarded-video callbacks to an AdColonyAdapter in the same way as the
 * interstitial listener, but calls the adapter's rewarded-video methods. A filled request stores
 * the ad in rewardedAd before the load is reported, and open, click and close become appear, click
 * and close events. Rewards are not delivered through this listener.
 */
package com.soltebex.adapters;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

final class AdColonyRewardedVideoListener extends AdColonyInterstitialListener {
    final AdColonyAdapter adapter;

    AdColonyRewardedVideoListener(AdColonyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial adcolonyInterstitial) {
        // Set before rewardedVideoDidLoad, so the adapter holds the ad once it learns the video is
        // ready.
        adapter.rewardedAd = adcolonyInterstitial;
        adapter.rewardedVideoDidLoad();
    }

    @Override
    public void onRequestNotFilled(AdColonyZone adcolonyZone) {
        // The suffix " Invalid zone!" is added only when the zone reports itself invalid.
        adapter.rewardedVideoDidFail(new Exception("Rewarded video request not filled" + (adcolonyZone.isValid() ? "" : " Invalid zone!")));
    }

    @Override
    public void onOpened(AdColonyInterstitial adcolonyInterstitial) {
        super.onOpened(adcolonyInterstitial);
        adapter.rewardedVideoDidAppear();
    }

    @Override
    public void onClicked(AdColonyInterstitial adcolonyInterstitial) {
        adapter.rewardedVideoDidClick();
    }

    @Override
    public void onClosed(AdColonyInterstitial adcolonyInterstitial) {
        adapter.rewardedVideoDidClose();
    }

    @Override
    public void onIAPEvent(AdColonyInterstitial ad, String productId, int engagementType) {
        // Only defers to the base listener; the adapter is not told about in-app purchase events.
        super.onIAPEvent(ad, productId, engagementType);
    }
}
