// Stand-in for the Facebook Audience Network SDK class AdOptionsView: the AdChoices view of a
// native ad (the third argument stands for the SDK's NativeAdLayout).
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, ViewGroup nativeAdLayout) {
        // Stays empty; the real view shows AdChoices.
        super(context);
    }
}
