/*
 * Forwards Ogury interstitial load, error, click and close events to an OguryAdapter; display
 * events are dropped.
 */
package com.soltebex.adapters;

import com.ogury.core.OguryError;
import com.ogury.ed.OguryInterstitialAdListener;

class OguryInterstitialAdapter implements OguryInterstitialAdListener {

    final OguryAdapter owner;

    OguryInterstitialAdapter(final OguryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded() {
        owner.interstitialDidLoad();
    }

    @Override
    public void onAdDisplayed() {

    }

    @Override
    public void onAdError(OguryError oguryError) {
        // The OguryError becomes the Exception's cause rather than its message text.
        Exception e = new Exception(oguryError);
        owner.interstitialDidFail(e);
    }

    @Override
    public void onAdClicked() {
        owner.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        // Closing is reported as the interstitial disappearing.
        owner.interstitialDisappear();
    }
}
