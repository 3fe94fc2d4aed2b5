package com.soltebex.sdk.perf.interstitial;

/**
 * Runnable which do the callback when an error occurs on the Ads.
 */
class ErrorNotifier implements Runnable {

    // Reference to the ad instance.
    final MNGInterstitialAd ad;

    // The error to pass to the client.
    final Exception error;

    /**
     * Constructor.
     *
     * @param appAd the appAd ad.
     * @param appError the error which occurs.
     */
    ErrorNotifier(MNGInterstitialAd appAd, Exception appError) {
        ad = appAd;
        error = appError;
    }

    /**
     * Notify the client application that an ad error occurs.
     */
    @Override
    public void run() {
        // The listener is read at run time, so an ad destroyed after the post reports no error.
        if (ad.listener != null) {
            ad.listener.onError(ad, error);
        }
    }
}
