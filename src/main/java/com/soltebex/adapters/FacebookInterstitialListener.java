/*
 * Passes Facebook Audience Network interstitial callbacks on to an AdController. A load fires the
 * optional response's impression URLs and then reports success. An error is logged and reported as
 * an Exception built from the AdError. Dismissal and clicks are forwarded, and the displayed and
 * impression-logging events are ignored.
 */
package com.soltebex.adapters;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.util.AdLogger;

class FacebookInterstitialListener implements InterstitialAdListener {
    final AdController adapter;
    final MNGRequestAdResponse response;

    FacebookInterstitialListener(AdController controller, MNGRequestAdResponse mngRequestAdResponse) {
        adapter = controller;
        response = mngRequestAdResponse;
    }


    @Override
    public void onAdClicked(Ad ad) {
        adapter.onAdClicked();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The impression URLs come from the optional response and fire before the controller is
        // told the ad loaded.
        if(response!=null) {
            response.fireUrlImpressions();
        }
        adapter.interstitialDidLoad();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // The log keeps only the error message, while the exception below carries the whole
        // AdError text.
        AdLogger.error("Bluestack Bidding","Facebook fail ="+error.getErrorMessage());
        adapter.interstitialDidFail(new Exception(error.toString()));
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        adapter.interstitialDisappear();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
