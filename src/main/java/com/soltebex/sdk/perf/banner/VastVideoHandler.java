/*
 * A no-op VideoAdView.VideoAdListener. Its constructor takes an AdContentView but keeps no
 * reference to it, so no event reaches that content.
 */
package com.soltebex.sdk.perf.banner;

import com.soltebex.sdk.perf.ad.VideoAdView;

/**
 * All video events are ignored, so this creative never reports load, error or click.
 */
class VastVideoHandler implements VideoAdView.VideoAdListener {
    VastVideoHandler(AdContentView content) {

    }

    @Override
    public void onAdCompleted() {

    }

    @Override
    public void onAdError(Exception _error) {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdShown() {

    }
}
