package com.soltebex.sdk.perf.banner;

/**
 * Runs on the main handler. Nothing is sent once destroy has cleared the listener.
 */
class LoadedNotifier implements Runnable {
    final AdView2 adView;

    LoadedNotifier(AdView2 adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        if (adView.listener != null) {
            adView.listener.onAdLoaded(adView);
        }
    }
}
