/*
 * A Runnable that replaces the banner's content with a new AdContentView built from
 * adView.response. ListenerAdapter receives the content's events, and AdEventHandler handles
 * display.
 */
package com.soltebex.sdk.perf.banner;

import android.widget.FrameLayout;

class ShowAdTask implements Runnable {
    final BannerView adView;
    final boolean silent;

    ShowAdTask(BannerView adView, boolean silent) {
        this.adView = adView;
        this.silent = silent;
    }

    /**
     * silent is passed on to the content view. A refresh therefore sends no load or error
     * callbacks.
     */
    @Override
    public void run() {
        // Does nothing when no response has been stored yet.
        if (adView.response != null) {
            if (adView.contentView != null) {
                // The old content is destroyed first, so its listener is cleared and its child
                // views are released before the new one is built.
                adView.contentView.destroy();
            }
            adView.contentView = new AdContentView(
                    adView.getContext(),
                    adView.response,
                    new ListenerAdapter(adView),
                    silent,
                    new AdEventHandler(adView)
            );
            adView.contentView.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    )
            );
            BannerView.applyAdSize(adView);
            adView.addView(adView.contentView);
        }
    }
}
