package com.soltebex.sdk.perf.banner;

/**
 * Runs on the main handler. Nothing is sent once destroy has cleared the listener.
 */
class ClickNotifier implements Runnable {
    final AdView2 adView;

    ClickNotifier(AdView2 adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        if (adView.listener != null) {
            adView.listener.onAdClicked(adView);
        }
    }
}
