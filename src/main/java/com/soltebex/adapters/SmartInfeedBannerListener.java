/*
 * Forwards Smart in-feed banner events to InterstitialBannerController. On load, the dp height
 * from getAdHeight sizes the view to full width and the converted pixel height, and the dp value
 * goes to infeedDidLoad. Failures pass the SDK exception as is and clicks are forwarded. Unlike
 * SmartBannerListener, no impression URLs are fired and the exception is not rewrapped.
 */
package com.soltebex.adapters;

import android.view.ViewGroup;

import com.soltebex.util.AdUtils;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASBannerView;

/**
 * In-feed banner listener for InterstitialBannerController. It sizes the view to the ad's height.
 */
class SmartInfeedBannerListener implements SASBannerView.BannerListener {
    final InterstitialBannerController adapter;

    SmartInfeedBannerListener(InterstitialBannerController adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onBannerAdLoaded(SASBannerView sasBannerView, SASAdElement sasAdElement) {
        // Layout params are set before infeedDidLoad, so the controller receives a view that is
        // already sized.
        final int adHeight = InterstitialBannerController.getAdHeight(this.adapter, sasAdElement);
        sasBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AdUtils.dpToPx(adHeight, this.adapter.mContext)));
        this.adapter.infeedDidLoad(sasBannerView, adHeight);
    }

    @Override
    public void onBannerAdFailedToLoad(SASBannerView sasBannerView, Exception e) {
        this.adapter.infeedDidFail(e);
    }

    @Override
    public void onBannerAdClicked(SASBannerView sasBannerView) {
       adapter.onAdClicked();
    }

    @Override
    public void onBannerAdExpanded(SASBannerView sasBannerView) {

    }

    @Override
    public void onBannerAdCollapsed(SASBannerView sasBannerView) {

    }

    @Override
    public void onBannerAdResized(SASBannerView sasBannerView) {

    }

    @Override
    public void onBannerAdVideoEvent(SASBannerView sasBannerView, int i) {

    }

    @Override
    public void onBannerAdClosed(SASBannerView sasBannerView) {

    }
}
