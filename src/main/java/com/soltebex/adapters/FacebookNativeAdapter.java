/*
 * Handles Facebook Audience Network native load events for an AdController. It holds either a
 * native banner or a native ad, plus an optional bidding response. On load it builds an
 * MNGNativeObject through the controller's facebookBidder, fires the response's impression URLs
 * and reports the object. Errors and clicks are forwarded.
 */
package com.soltebex.adapters;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.soltebex.MNGNativeObject;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

class FacebookNativeAdapter implements NativeAdListener {

    final AdController host;
    /**
     * banner and nativeAd are alternatives; onAdLoaded prefers banner when both are set.
     */
    final NativeBannerAd banner;
    final MNGRequestAdResponse response;
    final NativeAd nativeAd;

    FacebookNativeAdapter(AdController host, NativeBannerAd banner,
                          MNGRequestAdResponse response, NativeAd facebookNativeAd) {
        this.host = host;
        this.banner = banner;
        this.response = response;
        this.nativeAd = facebookNativeAd;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError error) {
        // The Facebook error message becomes the failure Exception's message.
        host.nativeObjectDidFail(new Exception(error.getErrorMessage()));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Both branches need host.context. With a null context, or with neither ad set, the load
        // is reported as a failure with a fixed message.
        if (banner != null && host.context != null) {
            MNGNativeObject nativeAdObject = host.facebookBidder.buildNativeBannerAd(banner, host.getAdChoicePosition());
            // Impression URLs are fired before the object reaches the controller, and only when a
            // response was supplied.
            if (response != null) {
                response.fireUrlImpressions();
            }
            host.nativeObjectDidLoad(nativeAdObject);
        } else if (nativeAd != null && host.context != null) {
            MNGNativeObject nativeAdObject = host.facebookBidder.buildNativeAd(nativeAd, host.getAdChoicePosition());
            if (response != null) {
                response.fireUrlImpressions();
            }
            host.nativeObjectDidLoad(nativeAdObject);
        } else {
            host.nativeObjectDidFail(new Exception("Native Did Fail"));
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        host.onAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
