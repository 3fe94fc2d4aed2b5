/*
 * Maps MoPub interstitial callbacks onto MoPubNativeAdapter: load, failure, click and dismissal. A
 * failure wraps the error code's text in an Exception. The shown event is ignored, so the adapter
 * hears nothing when the interstitial first appears, only when it is dismissed.
 */
package com.soltebex.adapters;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

class MoPubInterstitialListener implements MoPubInterstitial.InterstitialAdListener {
    final MoPubNativeAdapter adapter;

    MoPubInterstitialListener(MoPubNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

        this.adapter.interstitialDidLoad();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial,
                                     MoPubErrorCode errorCode) {

        this.adapter.interstitialDidFail(new Exception(errorCode.toString()));
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        this.adapter.onAdClicked();
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        // Dismissal is reported as interstitialDisappear, the adapter's end-of-display event.
        this.adapter.interstitialDisappear();
    }
}
