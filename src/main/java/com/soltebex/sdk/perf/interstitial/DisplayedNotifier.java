package com.soltebex.sdk.perf.interstitial;

/**
 * Runnable which do the callback when the ad is displayed on the main UI thread.
 */
class DisplayedNotifier implements Runnable {

    // Reference to the ad instance.
    final MNGInterstitialAd ad;

    /**
     * Constructor.
     *
     * @param appAd the linked ad.
     */
    DisplayedNotifier(MNGInterstitialAd appAd) {
        ad = appAd;
    }

    /**
     * Notify the client application that an ad is displayed.
     */
    @Override
    public void run() {
        // show() posts this right after startActivity. It reports that the launch was requested,
        // not that the activity is visible.
        if (ad.listener != null) {
            ad.listener.onInterstitialDisplayed(ad);
        }
    }
}
