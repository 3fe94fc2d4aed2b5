/*
 * Has one callback per ad format, and each receives the whole MNGRequestAdResponse. The
 * implementer therefore learns the format from which method is called, not from the response.
 */
package com.soltebex.listener;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

/**
 * Receives perf responses that carry a bidding response, so the bidding controller renders them.
 */
public interface BluestackPerfListener {
    void bannerAdResponse(MNGRequestAdResponse response);

    void interstitialAdResponse(MNGRequestAdResponse response);

    void infeedAdResponse(MNGRequestAdResponse response);

    void nativeAdResponse(MNGRequestAdResponse response);

    void rewardedVideoAdResponse(MNGRequestAdResponse response);
}
