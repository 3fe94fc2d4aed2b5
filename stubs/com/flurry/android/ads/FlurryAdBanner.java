// Stand-in for Flurry's banner: a fetch answers on the main thread; display puts a plain view into the given container, tapping it reports a click.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class FlurryAdBanner {
    private final Context context;
    private final ViewGroup container;
    private final String adSpace;
    private FlurryAdBannerListener listener;
    private View creative;

    public FlurryAdBanner(Context context, ViewGroup container, String adSpace) {
        this.context = context;
        this.container = container;
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Targeting is dropped in this stub, while Flurry sends it with the ad request.
     */
    public void setTargeting(FlurryAdTargeting targeting) {
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (FlurryAdNative.cannotFill(adSpace)) {
                listener.onError(this, FlurryAdErrorType.FETCH, FlurryAdNative.NO_FILL);
            } else {
                listener.onFetched(this);
            }
        });
    }

    public void displayAd() {
        destroy();
        creative = new View(context);
        creative.setOnClickListener(v -> listener.onClicked(this));
        container.addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(() -> listener.onRendered(this));
    }

    public void destroy() {
        if (creative != null) {
            container.removeView(creative);
            creative = null;
        }
    }
}
