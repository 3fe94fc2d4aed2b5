/*
 * Relays Smart banner events to AdController in the bidding flow. On load it gets the element's
 * height in dp from the controller and sizes the view to full width and that height in pixels. It
 * then fires the bid response's impression URLs and reports the view with the dp height. Failures
 * are wrapped, clicks are forwarded, and expand, collapse, resize, video and close events are
 * ignored.
 */
package com.soltebex.adapters;

import android.view.ViewGroup;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdUtils;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASBannerView;

class SmartBannerListener implements SASBannerView.BannerListener {
    final AdController adapter;
    final MNGRequestAdResponse response;

    SmartBannerListener(AdController adapter, MNGRequestAdResponse response) {
        this.adapter = adapter;
        this.response = response;
    }

    @Override
    public void onBannerAdLoaded(SASBannerView sasBannerView, SASAdElement sasAdElement) {
        AdLogger.debug("Bluestack Bidding", "Banner Did Load From Smart");

        // adHeight stays in dp for bannerDidLoad; only the layout params get the pixel value from
        // dpToPx.
        final int adHeight = AdController.getElementHeight(this.adapter, sasAdElement);
        sasBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AdUtils.dpToPx(adHeight, this.adapter.context)));

        // As in the Facebook listener, impressions are fired before bannerDidLoad.
        this.response.fireUrlImpressions();
        this.adapter.bannerDidLoad(sasBannerView, adHeight);
    }

    @Override
    public void onBannerAdFailedToLoad(SASBannerView sasBannerView, Exception e) {
        AdLogger.debug("Bluestack Bidding", "Banner Did Fail From Smart");

        // new Exception(e) keeps the SDK exception as the cause and uses e.toString() as its
        // message.
        this.adapter.bannerDidFail(new Exception(e));
    }

    @Override
    public void onBannerAdClicked(SASBannerView sasBannerView) {

        this.adapter.onAdClicked();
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
