/*
 * Wraps one DefaultAdView for a MNGSashimiAdDisplayable. The constructor sets the ad's native
 * type, picks the square or banner style from the template, sizes the view from dp and loads the
 * ad's stored icon and image paths into it. When the view reports it was displayed, URL
 * impressions fire and a web view loads the response markup through the ad's handler. Shown and
 * click events from the view are forwarded to the AdLoadListener given through setListener.
 */
package com.soltebex.sdk.appsfire;

import android.content.Context;
import android.view.ViewGroup;

import com.soltebex.sdk.appsfire.banner.SashimiAdView;
import com.soltebex.sdk.appsfire.banner.DefaultAdView;
import com.soltebex.sdk.appsfire.f.BannerStyle;
import com.soltebex.sdk.perf.base.BaseAdView;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdWebView;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.MNGAdSize;

public class SashimiAdRenderer {
    private Context context;
    private SashimiAdView bannerView;
    private MNGSashimiAdDisplayable nativeAd;
    /**
     * Pixel sizes converted from the dp values of the MNGAdSize. The width becomes MATCH_PARENT
     * when the requested width is -1.
     */
    private int width, height;
    private com.soltebex.sdk.appsfire.g.AdLoadListener listener;
    private boolean shownPending;
    /**
     * Created through the ad's handler after display and kept so destroy can free it.
     */
    private AdWebView impressionWebView;

    SashimiAdRenderer(Context context, MNGSashimiAdDisplayable displayable, MNGAdSize adSize, SashimiAdView.AdTemplate adTemplate) {
        this.context = context;
        this.nativeAd = displayable;
        this.nativeAd.setNativeAdType(5);
        this.listener = null;
        this.shownPending = false;

        // The view gets the ad's current response now. The callback reads nativeAd only when the
        // view is displayed.
        this.bannerView = new DefaultAdView(this.context, createDisplayCallback(), this.nativeAd.getAdResponse());

        // Extended maps to the SQUARE style, and any other template, here Minimal, gets BANNER.
        this.bannerView.setLayoutType(adTemplate == SashimiAdView.AdTemplate.Extended ? BannerStyle.SQUARE : BannerStyle.BANNER);

        this.width = (int) DensityUtils.dpToPx(adSize.getWidth(), this.context);
        this.height = (int) DensityUtils.dpToPx(adSize.getHeight(), this.context);
        if (adSize.getWidth() == -1) {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        this.bannerView.setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
        this.attachListeners();
    }

    private BaseAdView.Callback createDisplayCallback() {
        return new BaseAdView.Callback() {
            @Override
            public void onAdDisplayed() {
                if (SashimiAdRenderer.this.nativeAd != null) {
                    // The response is read once and captured for the posted task. If it is null,
                    // the web view is still created and loadMarkup is called with null.
                    final MNGRequestAdResponse response = SashimiAdRenderer.this.nativeAd.getAdResponse();
                    if (response != null) {
                        response.fireUrlImpressions();
                    }
                    // The web view is created in a task posted to the ad's handler rather than
                    // inside this callback.
                    SashimiAdRenderer.this.nativeAd.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Open web view
                            SashimiAdRenderer.this.impressionWebView = new AdWebView(SashimiAdRenderer.this.context);
                            SashimiAdRenderer.this.impressionWebView.loadMarkup(response);
                        }
                    });
                }
            }
        };
    }

    /**
     * Frees the view's bitmaps and the impression web view but keeps bannerView and the listener.
     * An error while destroying the web view is swallowed, and the reference is dropped anyway.
     */
    public void destroy() {
        if (this.bannerView != null) {
            this.bannerView.releaseBitmaps();
        }

        try {
            if (this.impressionWebView != null) {
                this.impressionWebView.destroy();
                this.impressionWebView = null;
            }
        } catch (Exception e) {
            this.impressionWebView = null;
        }

    }

    private void attachListeners() {
        try {
            // Uses the icon and image paths the ad holds at construction time. Any exception from
            // loading is ignored, and the listener is still installed.
            this.bannerView.loadAd(this.nativeAd.getIconPath(), this.nativeAd.getImagePath(), this.width, this.height);
        } catch (Exception ignored) {
        }

        this.bannerView.setListener(new SashimiAdView.AdListener() {
            @Override
            public void onAdShown(SashimiAdView view) {
                // A shown event that arrives before any listener is set is latched in
                // shownPending and replayed by setListener, so the load is not lost to ordering.
                if (SashimiAdRenderer.this.listener != null) {
                    SashimiAdRenderer.this.listener.onAdLoaded(SashimiAdRenderer.this);
                } else {
                    SashimiAdRenderer.this.shownPending = true;
                }

            }

            // Runs the ad's click action first, then forwards to the listener's onAdClicked.
            @Override
            public void onAdClicked(SashimiAdView view) {
                // The click action on the ad runs before the listener hears about the click.
                if(SashimiAdRenderer.this.nativeAd != null){
                    SashimiAdRenderer.this.nativeAd.doClickAction(false);
                }
                if (SashimiAdRenderer.this.listener != null) {
                    SashimiAdRenderer.this.listener.onAdClicked(SashimiAdRenderer.this);
                }

            }
        });
    }

    /**
     * The listener must not be null while a shown event is pending, because the replay below calls
     * it without a check.
     */
    public void setListener(com.soltebex.sdk.appsfire.g.AdLoadListener listener) {
        this.listener = listener;
        if (this.shownPending) {
            this.shownPending = false;
            listener.onAdLoaded(this);
        }

    }

    public SashimiAdView getView() {
        return this.bannerView;
    }

}
