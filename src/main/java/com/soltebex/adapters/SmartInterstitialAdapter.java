/*
 * Forwards Smart AdServer interstitial events to an InterstitialBannerController. Load failures
 * and show failures both go to interstitialDidFail, so the owner cannot tell them apart. Dismissal
 * maps to interstitialDisappear and clicks to onAdClicked, while shown and video events are
 * dropped.
 */
package com.soltebex.adapters;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASInterstitialManager;

class SmartInterstitialAdapter implements SASInterstitialManager.InterstitialListener {

    final InterstitialBannerController owner;

    SmartInterstitialAdapter(InterstitialBannerController owner) {
        this.owner = owner;
    }

    @Override
    public void onInterstitialAdLoaded(SASInterstitialManager sasInterstitialManager, SASAdElement sasAdElement) {
        // Only the fact of loading is passed on; the ad element is not.
        owner.interstitialDidLoad();
    }

    @Override
    public void onInterstitialAdFailedToLoad(SASInterstitialManager sasInterstitialManager, Exception e) {
        owner.interstitialDidFail(e);
    }

    @Override
    public void onInterstitialAdFailedToShow(SASInterstitialManager sasInterstitialManager, Exception e) {
        owner.interstitialDidFail(e);
    }

    @Override
    public void onInterstitialAdShown(SASInterstitialManager sasInterstitialManager) {

    }

    @Override
    public void onInterstitialAdClicked(SASInterstitialManager sasInterstitialManager) {
        owner.onAdClicked();
    }

    @Override
    public void onInterstitialAdDismissed(SASInterstitialManager sasInterstitialManager) {
        // Dismissal is the only event that reports the interstitial as gone.
        owner.interstitialDisappear();
    }

    @Override
    public void onInterstitialAdVideoEvent(SASInterstitialManager sasInterstitialManager, int i) {

    }
}
