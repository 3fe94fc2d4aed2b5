/*
 * Callbacks for banner and full-screen ads; only onAdShown and onAdShownVpaid carry no ad.
 */
package com.soltebex.sdk.perf.listener;

/**
 * Events of a banner or full-screen ad of the own SDK.
 */
public interface MNGAdListener {
    void notifyAdCompleted(MNGAd ad);

    void onAdClicked(MNGAd ad);

    void onAdLoaded(MNGAd ad);

    void onAdShown();

    void onAdShownVpaid();

    void onError(MNGAd ad, Exception e);
}
