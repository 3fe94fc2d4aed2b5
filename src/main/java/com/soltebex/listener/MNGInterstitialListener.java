/*
 * Covers load, failure with its exception, and the interstitial disappearing.
 */
package com.soltebex.listener;

/**
 * Interstitial results of an adapter.
 */
public interface MNGInterstitialListener {
    void interstitialDidLoad();

    void interstitialDidFail(Exception exception);

    void interstitialDisappear();
}
