// Stand-in for the Facebook Audience Network SDK class NativeBannerAd (native ad without media).
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(placementId);
    }

    public void registerViewForInteraction(View view, ImageView iconView) {
        // Ignores iconView, which the SDK fills.
        registerClickView(view);
    }
}
