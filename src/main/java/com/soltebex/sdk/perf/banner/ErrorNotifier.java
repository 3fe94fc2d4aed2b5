/*
 * A Runnable that reports the stored error to the banner's listener. It does nothing when no
 * listener is set at run time.
 */
package com.soltebex.sdk.perf.banner;

class ErrorNotifier implements Runnable {
    final BannerView adView;
    final Exception error;

    ErrorNotifier(BannerView adView, Exception error) {
        this.adView = adView;
        this.error = error;
    }

    @Override
    public void run() {
        if (adView.listener != null) {
            adView.listener.onError(adView, error);
        }
    }
}
