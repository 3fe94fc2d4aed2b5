// Stand-in for the Smart AdServer banner view: a load answers on the main thread with this view and a
// 50 dp high ad element for a valid placement or a bid response, else with an error; a click on the
// view is reported. No network.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.util.SASConfiguration;

public class SASBannerView extends FrameLayout {

    private BannerListener listener;
    private boolean destroyed;

    public interface BannerListener {
        void onBannerAdLoaded(SASBannerView bannerView, SASAdElement adElement);

        void onBannerAdFailedToLoad(SASBannerView bannerView, Exception e);

        void onBannerAdClicked(SASBannerView bannerView);

        void onBannerAdExpanded(SASBannerView bannerView);

        void onBannerAdCollapsed(SASBannerView bannerView);

        void onBannerAdResized(SASBannerView bannerView);

        void onBannerAdClosed(SASBannerView bannerView);

        void onBannerAdVideoEvent(SASBannerView bannerView, int event);
    }

    public SASBannerView(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(SASAdPlacement placement) {
        deliver(placement.invalidReason());
    }

    /**
     * The bid response is ignored, so this load always succeeds. The Smart SDK instead renders the
     * ad that the response carries.
     */
    public void loadAd(SASBiddingAdResponse response) {
        deliver(null);
    }

    private void deliver(String error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            SASConfiguration.getSharedInstance().log("banner: " + (error == null ? "loaded" : error));
            if (destroyed || listener == null) {
                return;
            }
            if (error == null) {
                setOnClickListener(v -> listener.onBannerAdClicked(this));
                listener.onBannerAdLoaded(this, new SASAdElement(50, 50));
            } else {
                listener.onBannerAdFailedToLoad(this, new Exception(error));
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        setOnClickListener(null);
    }
}
