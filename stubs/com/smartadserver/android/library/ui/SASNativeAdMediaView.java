// Stand-in for the Smart AdServer native media view: the stand-in's native ads carry no media, so it
// stays empty.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASNativeAdElement;

public class SASNativeAdMediaView extends FrameLayout {

    public SASNativeAdMediaView(Context context) {
        super(context);
    }

    /**
     * The element is ignored here. In the Smart SDK this binds the element's media for display.
     */
    public void setNativeAdElement(SASNativeAdElement nativeAdElement) {
    }
}
