/*
 * Fetches an Audience Network bidder token for one request and reports it, or a failure, once to a
 * listener; it also builds the SDK ad objects and native ad views for the configured placement.
 * The constructor reads the placement id, property id and timeout and prepares a main-looper
 * timeout runnable. Each load method arms the timer and then calls loadAudienceNetwork, which
 * fetches the token synchronously and reports success in the same call, cancelling the timer. The
 * factory and bind methods stand apart from this flow and use only the context and placementId.
 */
package com.soltebex.bidding;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.BluestackFBANBListener;
import com.soltebex.util.AdConfig;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdResult;
import com.soltebex.util.AdUtils;
import com.soltebex.util.MNGFrame;
import com.soltebex.views.MAdvertiseNativeContainer;

public class FacebookBidder{

    private BluestackFBANBListener listener;

    private AdView adView;

    private final Context context;
    private String placementId;
    private String propertyId;

    private final String requestId;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    private final long startTime;
    private long timeoutMs;
    private final boolean reportEnabled;

    /**
     * Holds the height class chosen by createAdView (50, 90 or 250); it stays 0 until that method
     * runs.
     */
    private int adHeight;
    private AdResult latencyTracker;

    // Cleared once the outcome has been reported to the listener
    boolean pending = true;
    /**
     * The listener is stored before readConfig, so a failure caused by a null config reaches it
     * during construction.
     */
    public FacebookBidder(AdConfig mng_config, Context mContext, BluestackFBANBListener listener, String requestId, boolean mReportEnabled){
        this.context = mContext;
        this.requestId = requestId;
        this.listener = listener;
        this.startTime = System.currentTimeMillis();
        this.reportEnabled = mReportEnabled;
        readConfig(mng_config);
    }
    private void readConfig(AdConfig mngConfig){
        // There is no id check here; a missing placement_id or property_id is passed on as null.
        if(mngConfig != null){
            placementId = mngConfig.getParameters().get("placement_id");
            propertyId = mngConfig.getParameters().get("property_id");

            // A timeoutms value that fails to parse, such as "1.5", falls back to 1100 ms.
            try {
                String timeout = mngConfig.getParameters().get("timeoutms");
                if(timeout != null)
                    timeoutMs = Long.parseLong(timeout);
            }
            catch (Exception e){
                timeoutMs = 1100L;
            }

            // Without reporting the tracker stays null, and the listener receives null in its
            // place.
            if(reportEnabled) {
                latencyTracker = new AdResult("FBInAppBidding");
                latencyTracker.setTimeout(String.valueOf(timeoutMs));
            }

            timeoutHandler = new Handler(context.getMainLooper());
            timeoutRunnable = new FacebookTimeoutTask(this);
        }
        else failAudienceNetwork("AdUnit Id NULL");
    }

    /**
     * All four load methods are identical; the ad format plays no part in the token request.
     */
    public void loadBanner() {
        scheduleTimeout();
        loadAudienceNetwork();
    }

    public void loadInterstitial() {
        scheduleTimeout();
        loadAudienceNetwork();
    }

    public void loadRewardedVideo() {
        scheduleTimeout();
        loadAudienceNetwork();
    }

    public void loadNative() {
        scheduleTimeout();
        loadAudienceNetwork();
    }

    public void createAdView(MNGFrame mngFrame){

        AdSize adSize;
        // Picks a standard size by frame height, with 50 as the smallest: a height of 60 gives 50,
        // 120 gives 90, and 250 or 400 gives 250.
        if (mngFrame.getHeight() < 90) {
            adHeight = 50;
            adSize = AdSize.BANNER_HEIGHT_50;
        } else if (mngFrame.getHeight() < 250) {
            adHeight = 90;
            adSize = AdSize.BANNER_HEIGHT_90;
        } else {
            adHeight = 250;
            adSize = AdSize.RECTANGLE_HEIGHT_250;
        }
        // The view is only created here; loading it is left to the caller, and destroy releases
        // it.
        adView = new AdView(context, placementId, adSize);
    }

    private void scheduleTimeout(){
        if(timeoutHandler != null)
            timeoutHandler.postDelayed(timeoutRunnable, timeoutMs);
    }

    /**
     * This runs synchronously inside each load method, so the timer armed just before it is
     * cancelled here before it can fire.
     */
    private void loadAudienceNetwork() {
        if(pending) {
            // Cleared first, so a second load call or the timeout task finds nothing left to
            // report.
            pending = false;
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
                timeoutRunnable = null;
            }

            if (reportEnabled) {
                AdLogger.debug("Bluestack Bidding", "AudienceNetwork Load - End Task In " + (System.currentTimeMillis() - startTime));
                if (latencyTracker != null)
                    latencyTracker.setStatus("1");
            }

            // The token is fetched on the calling thread and handed to the listener together with
            // the ids read from the config.
            if(listener != null)
                listener.loadAudienceNetwork(BidderTokenProvider.getBidderToken(context), requestId, latencyTracker, placementId, propertyId);
            listener = null;
        }
    }

    /**
     * Called from readConfig when the config is null and from FacebookTimeoutTask with the reason
     * "timeout".
     */
    void failAudienceNetwork(String reason) {
        if(pending) {
            pending = false;
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
                timeoutRunnable = null;
            }

            // Logged whether or not reporting is on, and without the reason.
            AdLogger.debug("Bluestack Bidding", "AudienceNetwork Fail - End Task In " + (System.currentTimeMillis() - startTime));
            if (reportEnabled) {
                // Only the exact lowercase reason "timeout" records status "3"; every other reason
                // records "2".
                if ("timeout".equals(reason)) {
                    if (latencyTracker != null)
                        latencyTracker.setStatus("3");
                } else {
                    if (latencyTracker != null)
                        latencyTracker.setStatus("2");
                }
            }

            if(listener != null)
                listener.failAudienceNetwork(requestId, latencyTracker);
            listener = null;
        }
    }

    /**
     * Copies each non-null text field into a new native object and defers view binding: the inner
     * listener calls bindNativeAd later, using the captured ad and adChoicePosition. A null
     * nativeAd yields an object with no text and no badge.
     */
    public MNGNativeObject buildNativeAd(final NativeAd nativeAd, final int adChoicePosition) {
        MNGNativeObject nativeObject = new MNGNativeObject(context, new MNGNativeObject.NativeObjectListener() {
            @Override
            public void bindNativeAdViews(final MAdvertiseNativeContainer mAdvertiseNativeContainer, final ViewGroup vgAdMedia, final ImageView adIcon, View clickableView) {
                bindNativeAd(nativeAd, vgAdMedia, adIcon, clickableView, mAdvertiseNativeContainer, adChoicePosition);
            }
        });
        if (nativeAd != null) {
            if (nativeAd.getAdvertiserName() != null) {
                nativeObject.setTitle(nativeAd.getAdvertiserName());
            }

            if (nativeAd.getAdSocialContext() != null) {
                nativeObject.setSocialContext(nativeAd.getAdSocialContext());
            }
            if (nativeAd.getAdBodyText() != null) {
                nativeObject.setBody(nativeAd.getAdBodyText());
            }
            if (nativeAd.getAdCallToAction() != null) {
                nativeObject.setCallToAction(nativeAd.getAdCallToAction());
            }
            // The badge bitmap is built by AdUtils.formatBadge from the code that
            // MNGNativeObject.getBadge returns for this context.
            final String badgeCode = MNGNativeObject.getBadge(context);
            final Bitmap badge = AdUtils.formatBadge(badgeCode);
            nativeObject.setBadge(badge);
        }
        return nativeObject;
    }

    /**
     * Works like buildNativeAd for the banner variant, but binding goes through
     * bindNativeBannerAd, so no media view is created.
     */
    public MNGNativeObject buildNativeBannerAd(final NativeBannerAd nativeBannerAd, final int adChoicePosition) {
        MNGNativeObject nativeObject = new MNGNativeObject(context, new MNGNativeObject.NativeObjectListener() {
            @Override
            public void bindNativeAdViews(final MAdvertiseNativeContainer mAdvertiseNativeContainer, final ViewGroup vgAdMedia, final ImageView adIcon, View clickableView) {
                bindNativeBannerAd(mAdvertiseNativeContainer, adIcon, clickableView, nativeBannerAd, adChoicePosition);
            }
        });
        if (nativeBannerAd != null) {
            if (nativeBannerAd.getAdvertiserName() != null) {
                nativeObject.setTitle(nativeBannerAd.getAdvertiserName());
            }

            if (nativeBannerAd.getAdSocialContext() != null) {
                nativeObject.setSocialContext(nativeBannerAd.getAdSocialContext());
            }
            if (nativeBannerAd.getAdBodyText() != null) {
                nativeObject.setBody(nativeBannerAd.getAdBodyText());
            }
            if (nativeBannerAd.getAdCallToAction() != null) {
                nativeObject.setCallToAction(nativeBannerAd.getAdCallToAction());
            }
            final String badgeCode = MNGNativeObject.getBadge(context);
            final Bitmap badge = AdUtils.formatBadge(badgeCode);
            nativeObject.setBadge(badge);
        }
        return nativeObject;
    }

    private void bindNativeAd(NativeAd nativeAd, final ViewGroup vgAdMedia, final ImageView adIcon, View clickableView, final MAdvertiseNativeContainer mAdvertiseNativeContainer, int adChoicePosition) {
        // The media slot is emptied first so that binding the same container again does not stack
        // MediaViews.
        vgAdMedia.removeAllViews();
        MediaView adMediaView = new MediaView(context);
        adMediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adMediaView.setGravity(Gravity.CENTER);
        vgAdMedia.addView(adMediaView);
        vgAdMedia.requestLayout();
        // Interaction is registered only when both the icon and the clickable view are present;
        // otherwise the media view is shown but nothing is registered.
        if (adIcon != null && clickableView != null) {
            nativeAd.registerViewForInteraction(clickableView, adMediaView, adIcon);
        }
        if (mAdvertiseNativeContainer != null) {
            // The container is reset before the AdOptionsView is added, so each bind leaves
            // exactly one ad choices view at adChoicePosition.
            mAdvertiseNativeContainer.resetContainer();
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, null);
            mAdvertiseNativeContainer.addAdChoice(adOptionsView, adChoicePosition);
        }
    }

    protected void bindNativeBannerAd( final MAdvertiseNativeContainer mAdvertiseNativeContainer, final ImageView adIcon, View clickableView, NativeBannerAd nativeBannerAd, int adChoicePosition) {
        // A banner ad gets no media view; registration uses only the clickable view and the icon.
        if (adIcon != null && clickableView != null) {
            nativeBannerAd.registerViewForInteraction(clickableView, adIcon);
        }
        if (mAdvertiseNativeContainer != null) {
            mAdvertiseNativeContainer.resetContainer();
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, null);
            mAdvertiseNativeContainer.addAdChoice(adOptionsView, adChoicePosition);
        }
    }

    public AdView getAdView() {
        return adView;
    }

    public int getAdHeight() {
        return adHeight;
    }

    /**
     * These factories return new, unloaded SDK objects for the configured placementId; the caller
     * must load them.
     */
    public InterstitialAd createInterstitialAd(){
       return new InterstitialAd(context, placementId);
    }

    public NativeAd createNativeAd() {
        return (new NativeAd(context, placementId));
    }

    public NativeBannerAd createNativeBannerAd(){
        return (new NativeBannerAd(context, placementId));
    }

    public RewardedVideoAd createRewardedVideoAd() {
       return (new RewardedVideoAd(context, placementId));
    }

    /**
     * Destroys only the banner view from createAdView; objects returned by the factories are not
     * tracked here.
     */
    public void destroy(){
        if(adView != null)
        adView.destroy();
    }
}
