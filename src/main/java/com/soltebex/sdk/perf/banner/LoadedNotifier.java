/*
 * A Runnable that reports a load to the banner's listener, passing the banner. It does nothing if
 * no listener is set when it runs.
 */
package com.soltebex.sdk.perf.banner;

class LoadedNotifier implements Runnable {
    final BannerView adView;

    LoadedNotifier(BannerView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        if (adView.listener != null) {
            adView.listener.onAdLoaded(adView);
        }
    }
}
