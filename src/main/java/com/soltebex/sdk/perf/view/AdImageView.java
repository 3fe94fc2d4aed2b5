/*
 * An ImageView whose onDraw returns without drawing while its drawable is a BitmapDrawable holding
 * a recycled bitmap; in every other case it draws normally.
 */
package com.soltebex.sdk.perf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image view of an ad that skips drawing once its bitmap has been recycled (the ad views recycle
 * their bitmaps on release while the view may still be attached).
 */
public class AdImageView extends ImageView {

    public AdImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Drawing a recycled bitmap makes Canvas throw, so the frame is left blank instead.
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
        }
        super.onDraw(canvas);
    }
}
