// Stand-in for MoPub's banner view: a load fills it with a plain view; tapping it reports a click. No fill for a null or empty ad unit.
package com.mopub.mobileads;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    /** The stand-in does no targeting. */
    public void setUserDataKeywords(String keywords) {
    }

    public void setLocation(Location location) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Answers once with a blank view; unlike MoPub's banner, which refreshes on its own by
        // default, nothing reloads it afterwards.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MoPub.noFill || adUnitId == null || adUnitId.isEmpty()) {
                listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
                return;
            }
            View creative = new View(getContext());
            creative.setOnClickListener(v -> listener.onBannerClicked(this));
            removeAllViews();
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
