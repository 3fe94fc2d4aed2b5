/*
 * Passes Smart interstitial manager callbacks on to an AdController. A load fires the optional
 * response's impression URLs, then reports success. Load failures and show failures both go to
 * interstitialDidFail with the SDK's exception. Clicks and dismissal are forwarded, and the shown
 * event and video events are ignored.
 */
package com.soltebex.adapters;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASInterstitialManager;

class SasInterstitialListener implements SASInterstitialManager.InterstitialListener {
    final AdController adapter;
    final MNGRequestAdResponse response;

    SasInterstitialListener(AdController controller, MNGRequestAdResponse mngRequestAdResponse) {
        adapter = controller;
        response = mngRequestAdResponse;
    }

    @Override
    public void onInterstitialAdLoaded(SASInterstitialManager sasInterstitialManager, SASAdElement sasAdElement) {
        // The impression URLs fire only when a bid response was supplied, and always before the
        // controller hears of the load.
        if(response!=null) {
            response.fireUrlImpressions();
        }
        adapter.interstitialDidLoad();
    }

    @Override
    public void onInterstitialAdFailedToLoad(SASInterstitialManager sasInterstitialManager, Exception e) {
        adapter.interstitialDidFail(e);
    }

    @Override
    public void onInterstitialAdShown(SASInterstitialManager sasInterstitialManager) {

    }

    @Override
    public void onInterstitialAdFailedToShow(SASInterstitialManager sasInterstitialManager, Exception e) {
        // A failure to show reaches the controller through the same interstitialDidFail call as a
        // failure to load.
        adapter.interstitialDidFail(e);
    }

    @Override
    public void onInterstitialAdClicked(SASInterstitialManager sasInterstitialManager) {
        adapter.onAdClicked();
    }

    /**
     * Video events arrive as an int code and are not forwarded, so the controller gets no video
     * progress from this listener.
     */
    @Override
    public void onInterstitialAdVideoEvent(SASInterstitialManager sasInterstitialManager, int i) {

    }

    @Override
    public void onInterstitialAdDismissed(SASInterstitialManager sasInterstitialManager) {
        // Dismissal is the only close signal forwarded. It maps to interstitialDisappear.
        adapter.interstitialDisappear();
    }
}
