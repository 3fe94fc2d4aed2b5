package com.soltebex.sdk.perf.interstitial;

/**
 * Runnable which do the callback when the ad is loaded on the main UI thread.
 */
class LoadedNotifier implements Runnable {

    // Reference to the ad instance.
    final MNGInterstitialAd ad;

    /**
     * Constructor.
     *
     * @param appAd the linked ad.
     */
    LoadedNotifier(MNGInterstitialAd appAd) {
        ad = appAd;
    }

    /**
     * Notify the client application that an ad is loaded.
     */
    @Override
    public void run() {
        // The listener is read only when this runs. A destroy() between post and run clears it and
        // drops the callback.
        if (ad.listener != null) {
            ad.listener.onAdLoaded(ad);
        }
    }
}
