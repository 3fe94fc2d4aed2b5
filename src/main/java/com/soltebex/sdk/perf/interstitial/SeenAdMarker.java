/*
 * Records that an interstitial was shown by writing its id through AdStorage, on whatever thread
 * runs this task.
 */
package com.soltebex.sdk.perf.interstitial;

import com.soltebex.sdk.perf.util.AdStorage;

/**
 * Short-lived runnable which saves the id of the displayed ad in the storage.
 * Runnable should be run on a background thread.
 */
class SeenAdMarker implements Runnable {

    // Reference to the ad instance.
    final MNGInterstitialAd ad;

    // Id of the displayed ad.
    final int adId;

    /**
     * Constructor.
     *
     * @param appAd the associated ad.
     * @param appAdId the id of the displayed ad.
     */
    SeenAdMarker(MNGInterstitialAd appAd, int appAdId) {
        // Both values are held until run, so the ad and its context stay reachable for as long as
        // the task is pending.
        ad = appAd;
        adId = appAdId;
    }

    /**
     * Run the task. Save the id of the displayed ad.
     */
    @Override
    public void run() {


        // This runs on its own thread started by show(), so the storage write stays off the UI
        // thread. It uses the context given to the ad's constructor.
        AdStorage storage = new AdStorage(ad.context);
        storage.markInterstitialSeen(adId);

    }
}
