/*
 * Relays AdColony interstitial callbacks to an AdColonyAdapter. A filled request stores the
 * returned interstitial on the adapter and then signals a load. An unfilled request reports a
 * failure, and clicks and closes are forwarded as click and disappear events.
 */
package com.soltebex.adapters;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

final class AdColonyInterstitialAdapterListener extends AdColonyInterstitialListener {
    final AdColonyAdapter adapter;

    AdColonyInterstitialAdapterListener(AdColonyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial adcolonyInterstitial) {
        // Stored before interstitialDidLoad, so the adapter already holds the ad when it is told
        // about the load.
        adapter.interstitialAd = adcolonyInterstitial;
        adapter.interstitialDidLoad();
    }

    @Override
    public void onRequestNotFilled(AdColonyZone adcolonyZone) {
        // Example: for a zone whose isValid() is false, the message becomes "Interstitial request
        // not filled Invalid zone!"; a valid zone adds nothing to it.
        adapter.interstitialDidFail(new Exception("Interstitial request not filled" + (adcolonyZone.isValid() ? "" : " Invalid zone!")));
    }

    @Override
    public void onClicked(AdColonyInterstitial adcolonyInterstitial) {
        adapter.onAdClicked();
    }

    @Override
    public void onClosed(AdColonyInterstitial adcolonyInterstitial) {
        adapter.interstitialDisappear();
    }
}
