/*
 * Handles the renderer events of a SashimiBannerView. On load it marks the banner ready, tells the
 * adapter, adds the renderer's view sized from the banner's ad size and starts the refresh timer.
 * On click it tells the adapter the banner was tapped. It reads and writes the banner's
 * package-private fields directly.
 */
package com.soltebex.sdk.appsfire;

import android.widget.FrameLayout;

import com.soltebex.adapters.AppsfireAdapter;
import com.soltebex.sdk.perf.util.DensityUtils;

class BannerRendererListener implements com.soltebex.sdk.appsfire.g.AdLoadListener {
    final SashimiBannerView bannerView;

    BannerRendererListener(SashimiBannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void onAdLoaded(SashimiAdRenderer adRenderer) {
        bannerView.adReady = true;
        if(bannerView.listener != null) {
            ((AppsfireAdapter) bannerView.listener).onAppsfireBannerLoaded(bannerView);
        }
        int width = (int) DensityUtils.dpToPx(bannerView.adSize.getWidth(), bannerView.context);
        int height = (int) DensityUtils.dpToPx(bannerView.adSize.getHeight(), bannerView.context);
        // A width of -1 means fill the parent, while the height is still converted from dp.
        if (bannerView.adSize.getWidth() == -1) {
            width = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        bannerView.addView(bannerView.renderer.getView(), lp);
        this.bannerView.scheduleRefresh();
    }

    @Override
    public void onAdClicked(SashimiAdRenderer adRenderer) {
        if (bannerView.listener != null) {
            ((AppsfireAdapter) bannerView.listener).onBannerTapped(bannerView);
        }
    }
}
