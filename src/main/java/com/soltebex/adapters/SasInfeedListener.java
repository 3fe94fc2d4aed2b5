/*
 * Adapts the Smart banner view's listener callbacks to an AdController. A click goes to
 * onAdClicked, and a load failure goes to infeedDidFail. A successful load sizes the banner view
 * from the ad element, fires the response's impression URLs and hands the view to infeedDidLoad.
 * Close, collapse, expand, resize and video events are received but forwarded nowhere.
 */
package com.soltebex.adapters;

import android.view.ViewGroup;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.util.AdUtils;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASBannerView;

/**
 * Forwards banner events from the Smart banner view to the AdController infeed callbacks. The
 * response may be null; impressions are then not fired.
 */
class SasInfeedListener implements SASBannerView.BannerListener {

    /**
     * Every forwarded event goes to this controller, and its context is also used for the
     * dp-to-pixel conversion of the height.
     */
    final AdController adapter;
    final MNGRequestAdResponse response;

    SasInfeedListener(AdController adapter, MNGRequestAdResponse response) {
        this.adapter = adapter;
        this.response = response;
    }

    @Override
    public void onBannerAdClicked(SASBannerView bannerView) {
        adapter.onAdClicked();
    }

    @Override
    public void onBannerAdClosed(SASBannerView bannerView) {

    }

    @Override
    public void onBannerAdCollapsed(SASBannerView bannerView) {

    }

    @Override
    public void onBannerAdExpanded(SASBannerView bannerView) {

    }

    @Override
    public void onBannerAdFailedToLoad(SASBannerView bannerView, Exception e) {
        // The library exception is wrapped as the cause of a new Exception.
        adapter.infeedDidFail(new Exception(e));
    }

    @Override
    public void onBannerAdLoaded(SASBannerView bannerView, SASAdElement adElement) {
        // The height is in dp. It is converted to pixels only for the layout params, and
        // infeedDidLoad receives the dp value.
        int height = AdController.getElementHeight(adapter, adElement);
        // The width is MATCH_PARENT, so the banner fills its container horizontally and only the
        // height comes from the ad element.
        bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AdUtils.dpToPx(height, adapter.context)));

        // Impression URLs are fired before the load is reported.
        if (response != null) response.fireUrlImpressions();
        adapter.infeedDidLoad(bannerView, height);
    }

    @Override
    public void onBannerAdResized(SASBannerView bannerView) {

    }

    @Override
    public void onBannerAdVideoEvent(SASBannerView bannerView, int i) {

    }
}
