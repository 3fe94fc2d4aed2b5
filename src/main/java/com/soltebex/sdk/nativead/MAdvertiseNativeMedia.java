/*
 * A plain FrameLayout with only a context constructor. setMediaView accepts any ViewGroup,
 * including this one, and adds its cover ImageView to it.
 */
package com.soltebex.sdk.nativead;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a native ad shows its cover image in (see MNGNativeAd.setMediaView).
 */
public class MAdvertiseNativeMedia extends FrameLayout {

    public MAdvertiseNativeMedia(Context context) {
        super(context);
    }
}
