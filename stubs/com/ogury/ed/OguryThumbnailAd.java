// Stand-in for the Ogury SDK's thumbnail: a load answers on the main thread; show adds a small view in
// the given corner of the activity's content, reporting a tap on it as a click and a tap on its close
// box as closed. No network.
package com.ogury.ed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ogury.core.OguryError;
import com.ogury.sdk.Ogury;

public class OguryThumbnailAd {

    private final String adUnit;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OguryThumbnailAdListener listener;
    private boolean loaded;
    private int widthDp = 180;
    private int heightDp = 180;

    public OguryThumbnailAd(Context context, String adUnit) {
        this.adUnit = adUnit;
    }

    public void setListener(OguryThumbnailAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        String error = Ogury.loadError(adUnit);
        handler.post(() -> {
            loaded = error == null;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdError(new OguryError(error));
            }
        });
    }

    public void load(int maxWidthDp, int maxHeightDp) {
        // The maxima become the exact size of the shown view, while the Ogury SDK treats them as
        // an upper bound for the thumbnail.
        widthDp = maxWidthDp;
        heightDp = maxHeightDp;
        load();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity) {
        show(activity, OguryThumbnailGravity.BOTTOM_RIGHT, 0, 0);
    }

    public void show(Activity activity, OguryThumbnailGravity gravity, int xMarginPx, int yMarginPx) {
        if (!loaded) {
            handler.post(() -> listener.onAdError(new OguryError("No ad loaded")));
            return;
        }
        loaded = false;
        float density = activity.getResources().getDisplayMetrics().density;
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout thumbnail = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (widthDp * density), (int) (heightDp * density), gravity.gravity);
        params.setMargins(xMarginPx, yMarginPx, xMarginPx, yMarginPx);
        thumbnail.setOnClickListener(v -> listener.onAdClicked());
        View close = new View(activity);
        close.setOnClickListener(v -> {
            content.removeView(thumbnail);
            listener.onAdClosed();
        });
        thumbnail.addView(close, new FrameLayout.LayoutParams((int) (24 * density), (int) (24 * density), Gravity.TOP | Gravity.RIGHT));
        content.addView(thumbnail, params);
        handler.post(() -> listener.onAdDisplayed());
    }
}
