/*
 * Callback contract that MNGNativeAd drives: onAdLoaded after a successful request, onError after
 * a failed one, and onAdClicked when a registered view is tapped.
 */
package com.soltebex.sdk.listener;

import com.soltebex.sdk.nativead.MNGNativeAd;

/**
 * Receives the outcome of a native ad load and its clicks, on the main thread.
 */
public interface MNGNativeAdListener {

    void onAdLoaded(MNGNativeAd ad);

    void onAdClicked(MNGNativeAd ad);

    void onError(MNGNativeAd ad, Exception exception);
}
