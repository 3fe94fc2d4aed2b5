/*
 * Relays Facebook banner callbacks to an AdController in the bidding flow. A load fires the bid
 * response's impression URLs and then hands the bidder's view and height to the controller. An
 * error is logged and reported as a banner failure, clicks are forwarded, and impression logging
 * is ignored.
 */
package com.soltebex.adapters;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.util.AdLogger;

class FacebookBannerListener implements AdListener {
    final AdController adapter;
    final MNGRequestAdResponse response;

    FacebookBannerListener(AdController adapter, MNGRequestAdResponse response) {
        this.adapter = adapter;
        this.response = response;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        AdLogger.error("Bluestack Bidding", "Facebook fail =" + adError.getErrorMessage());
        AdLogger.debug("Bluestack Bidding", "Banner Did Fail From FB");
        // The exception message is the whole AdError string from toString, not just the error
        // message logged above.
        this.adapter.bannerDidFail(new Exception(adError.toString()));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        AdLogger.debug("Bluestack Bidding", "Banner Did Load From FB");
        // Impression URLs are fired before bannerDidLoad, so they go out ahead of anything the
        // controller does with the loaded view.
        this.response.fireUrlImpressions();
        this.adapter.bannerDidLoad(this.adapter.facebookBidder.getAdView(), this.adapter.facebookBidder.getAdHeight());
    }

    @Override
    public void onAdClicked(Ad ad) {
        this.adapter.onAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
