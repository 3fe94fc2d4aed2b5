// Stand-in for the Facebook Audience Network SDK class MediaView: the view native media shows in.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class MediaView extends LinearLayout {
    public MediaView(Context context) {
        super(context);
    }
}
