/*
 * Connects Smart AdServer banner events to an InterstitialBannerController. On load it asks the
 * controller for the ad height, sizes the view to full width and that height, then reports the
 * view and height. Failures and clicks are forwarded; expand, collapse, resize, close and video
 * events are ignored.
 */
package com.soltebex.adapters;

import android.view.ViewGroup;

import com.soltebex.util.AdUtils;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASBannerView;

class SmartBannerAdapter implements SASBannerView.BannerListener {

    final InterstitialBannerController owner;

    SmartBannerAdapter(InterstitialBannerController owner) {
        this.owner = owner;
    }


   @Override
    public void onBannerAdLoaded(SASBannerView sasBannerView, SASAdElement sasAdElement) {
        // The height comes from the controller for this ad element. It is converted by
        // AdUtils.dpToPx and truncated to int for the layout, while bannerDidLoad receives the
        // unconverted value.
        int height = InterstitialBannerController.getAdHeight(owner, sasAdElement);
        sasBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AdUtils.dpToPx(height, owner.mContext)));
        owner.bannerDidLoad(sasBannerView, height);
    }

    @Override
    public void onBannerAdFailedToLoad(SASBannerView sasBannerView, Exception e) {
        // Load failures pass the SDK's exception through unchanged.
        owner.bannerDidFail(e);
    }

    @Override
    public void onBannerAdClicked(SASBannerView sasBannerView) {
        owner.onAdClicked();
    }

    @Override
    public void onBannerAdExpanded(SASBannerView sasBannerView) {

    }

    @Override
    public void onBannerAdClosed(SASBannerView sasBannerView) {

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
}
