/*
 * Callbacks for one infeed ad, each given the ad it concerns; the two failure callbacks also carry
 * the exception.
 */
package com.soltebex.sdk.perf.listener;

/**
 * Events of an infeed ad: failed is the request, error the rendering.
 */
public interface MNGInfeedListener {
    void onInfeedClicked(MNGAd ad);

    void onInfeedError(MNGAd ad, Exception e);

    void onInfeedFailed(MNGAd ad, Exception e);

    void onInfeedLoaded(MNGAd ad);
}
