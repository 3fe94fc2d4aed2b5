// Stand-in for the Google Mobile Ads SDK class UnifiedNativeAdView: the view a native ad is shown
// in; a tap on its call-to-action view reports a click.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setMediaView(MediaView mediaView) {
        // The stand-in has no video to play in it.
    }

    public void setCallToActionView(View view) {
        if (view != null) {
            view.setOnClickListener(v -> nativeAd.adListener.onAdClicked());
        }
    }
}
