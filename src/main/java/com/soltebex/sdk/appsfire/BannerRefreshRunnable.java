package com.soltebex.sdk.appsfire;

/**
 * run() does nothing; this class only holds a reference to the launcher.
 */
class BannerRefreshRunnable implements Runnable {
    final InterstitialAdLauncher banner;


    BannerRefreshRunnable(InterstitialAdLauncher banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        // Nothing is forwarded to the adapter for this event.
    }
}
