/*
 * Forwards MoPub banner events to MoPubNativeAdapter. A load passes the view with the adapter's
 * stored dp height, a failure becomes an Exception built from the error code's text, and clicks
 * are relayed. Expand and collapse events are ignored.
 */
package com.soltebex.adapters;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

class MoPubBannerListener implements MoPubView.BannerAdListener {
    final MoPubNativeAdapter adapter;

    MoPubBannerListener(MoPubNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        // bannerHeight is set in createBanner before loadAd, so it holds the dp height chosen for
        // this request.
        this.adapter.bannerDidLoad(banner,this.adapter.bannerHeight);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

        // The error code's text is the only detail that reaches the adapter; the banner itself is
        // not passed on.
        this.adapter.bannerDidFail(new Exception(errorCode.toString()));
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        this.adapter.onAdClicked();
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }
}
