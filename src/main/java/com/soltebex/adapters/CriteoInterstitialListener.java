/*
 * Passes Criteo interstitial callbacks on to an AdController. When an ad is received, the optional
 * bid response fires its impression URLs before the controller hears of the load. A failure wraps
 * the Criteo error code's text in an Exception. Close and click events are passed through, and the
 * opened and left-application events are ignored.
 */
package com.soltebex.adapters;

import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.CriteoInterstitialAdListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

class CriteoInterstitialListener implements CriteoInterstitialAdListener {
    final AdController adapter;
    final MNGRequestAdResponse response;

    CriteoInterstitialListener(AdController controller, MNGRequestAdResponse mngRequestAdResponse) {
        adapter = controller;
        this.response = mngRequestAdResponse;
    }


    @Override
    public void onAdReceived(CriteoInterstitial criteoInterstitialView) {
        // The response is optional (it may be null), so the impression URLs fire only when there
        // is one. They always fire before interstitialDidLoad is called.
        if(response!=null) {
            response.fireUrlImpressions();
        }
        adapter.interstitialDidLoad();
    }

    @Override
    public void onAdFailedToReceive(CriteoErrorCode criteoErrorCode) {
        // The error code's toString becomes the exception message, so the controller sees only
        // that text.
        adapter.interstitialDidFail(new Exception(criteoErrorCode.toString()));
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdClosed() {
        adapter.interstitialDisappear();
    }

    @Override
    public void onAdClicked() {
    adapter.onAdClicked();
    }
}
