// Stand-in for the Facebook Audience Network SDK class NativeAd (native ad with media).
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, ImageView iconView) {
        // Ignores mediaView, iconView; the SDK fills them.
        registerClickView(view);
    }
}
