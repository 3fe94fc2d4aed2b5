/*
 * Builds an ad-choice icon that fills itself from an AdImageUtils download. When a click URL
 * exists, a tap opens it with OpenTarget.EXTERNAL.
 */
package com.soltebex.sdk.nativead;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.soltebex.sdk.appsfire.i.AdImageUtils;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.OpenTarget;

/**
 * The ad-choice icon: shows the downloaded image and, when a URL is given, opens it on a tap.
 */
public class MNGAdChoiceView extends ImageView {

    public MNGAdChoiceView(final Context context, String imageUrl, final String clickUrl) {
        super(context);
        AdImageUtils.getInstance().loadImage(context, imageUrl, new AdImageUtils.ImageCallback() {
            @Override
            public void onSuccess(String filepath) {
                // The callback passes the path of the downloaded file, and the decoded bitmap
                // replaces whatever the view showed.
                setImageBitmap(BitmapFactory.decodeFile(filepath));
            }

            // A failed download leaves the view empty, and no error reaches the caller.
            @Override
            public void onFailure(Exception error) {
            }
        });
        // Without a click URL no listener is set, so the icon does not react to taps.
        if (clickUrl != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DensityUtils.openUrl(clickUrl, OpenTarget.EXTERNAL, context);
                }
            });
        }
    }
}
