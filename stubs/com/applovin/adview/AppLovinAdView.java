// Stand-in for AppLovin's banner view: a load fills it with a plain view of the ad size; tapping it reports a click.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

public class AppLovinAdView extends FrameLayout {
    private final AppLovinAdSize size;
    /** Null loads from the default zone; an empty zone gets no fill. */
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.size = size;
        this.zoneId = zoneId;
    }

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        this(size, null, context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AppLovinSdk.noFill || "".equals(zoneId)) {
                // With no load listener set, this throws on the main thread; AppLovin's view loads
                // without one.
                loadListener.failedToReceiveAd(204);
                return;
            }
            final AppLovinAd ad = new AppLovinAd();
            View creative = new View(getContext());
            creative.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            });
            removeAllViews();
            addView(creative, new LayoutParams(AppLovinSdkUtils.dpToPx(getContext(), size.getWidth()),
                    AppLovinSdkUtils.dpToPx(getContext(), size.getHeight())));
            loadListener.adReceived(ad);
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
