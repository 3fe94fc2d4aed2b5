// Stand-in for a Flurry native asset (a text or image URL value).
package com.flurry.android.ads;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

public class FlurryAdNativeAsset {
    private final String value;

    FlurryAdNativeAsset(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void loadAssetIntoView(ViewGroup view) {
        ImageView image = new ImageView(view.getContext());
        image.setImageURI(Uri.parse(value));
        view.addView(image);
    }
}
