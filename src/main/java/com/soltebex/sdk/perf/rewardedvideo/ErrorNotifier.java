/*
 * Runnable that carries an exception to the ad's listener as a video error, and does nothing if no
 * listener is set when it runs.
 */
package com.soltebex.sdk.perf.rewardedvideo;

class ErrorNotifier implements Runnable {

    final RewardedVideoAd ad;
    final Exception error;

    ErrorNotifier(RewardedVideoAd ad, Exception error) {
        this.ad = ad;
        this.error = error;
    }

    @Override
    public void run() {
        if (ad.listener != null) {
            ad.listener.onRewardedVideoError(error);
        }
    }
}
