/*
 * Forwards Ogury banner events to an OguryAdapter. A load reports the owner's bannerView and
 * bannerHeight. Errors become Exceptions prefixed with "Ogury Ad - ". Display and close events are
 * ignored.
 */
package com.soltebex.adapters;

import com.ogury.core.OguryError;
import com.ogury.ed.OguryBannerAdListener;

class OguryBannerAdapter implements OguryBannerAdListener {

    final OguryAdapter owner;

    OguryBannerAdapter(final OguryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded() {
        // The callback carries no view or size, so the ones the owner already holds are reported.
        owner.bannerDidLoad(owner.bannerView, owner.bannerHeight);
    }

    @Override
    public void onAdDisplayed() {
    }

    @Override
    public void onAdError(OguryError oguryError) {
        owner.bannerDidFail(new Exception("Ogury Ad - " + oguryError.getMessage()));
    }

    @Override
    public void onAdClicked() {
        owner.onAdClicked();
    }

    @Override
    public void onAdClosed() {
    }
}
