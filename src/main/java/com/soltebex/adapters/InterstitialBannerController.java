/*
 * Adapts the Smart ad server SDK to the BaseAdapter contract for banner, infeed, interstitial,
 * rewarded video and native formats. The constructor reads the site, format and page ids from the
 * parameter map and configures the shared SDK with the site id. Each create method then checks
 * those ids, builds a placement with the preference keyword, attaches a listener that wraps this
 * controller, starts the timeout and asks the SDK to load. The readiness, display and release
 * methods work on the SDK objects held in fields. Static helpers take the controller explicitly to
 * size banners, open click URLs and build and bind the native ad object.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.BaseAdapter;
import com.soltebex.MNGNativeObject;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdUtils;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.smartadserver.android.coresdk.util.SCSConfiguration;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.model.SASNativeAdElement;
import com.smartadserver.android.library.model.SASNativeAdManager;
import com.smartadserver.android.library.rewarded.SASRewardedVideoManager;
import com.smartadserver.android.library.ui.SASBannerView;
import com.smartadserver.android.library.ui.SASInterstitialManager;
import com.smartadserver.android.library.ui.SASNativeAdMediaView;
import com.smartadserver.android.library.util.SASConfiguration;

import java.util.HashMap;

public class InterstitialBannerController extends BaseAdapter {

    /**
     * Each SDK object below is created fresh by its matching create call, replacing any earlier
     * one, and is destroyed by releaseMemory.
     */
    private SASBannerView bannerView;
    private SASInterstitialManager interstitialManager;
    private SASRewardedVideoManager rewardedVideoManager;
    private SASBannerView infeedBannerView;
    /**
     * siteId, formatId and pageId are filled once by parseIds and shared by every placement this
     * controller builds.
     */
    private int siteId;
    private long formatId;
    private String pageId;
    private MNGNativeObject nativeObject;
    /**
     * Read by the static native display helpers, which skip their work when it is null.
     */
    SASNativeAdElement nativeAdElement;
    private SASNativeAdManager nativeAdManager;


    public InterstitialBannerController(HashMap<String, String> data, Context context, Handler handler, int timeOut) {
        super(data, context, handler, timeOut);

        // The ids must be parsed first, because configureSdk passes siteId to the SDK.
        parseIds();
        configureSdk(context);
    }

    private void configureSdk(Context context){
        try {
            // A configuration failure is swallowed here. isConfigured() then stays false, so
            // hasInvalidIds() rejects every create call.
            SASConfiguration.getSharedInstance().configure(context, siteId);
        } catch (SCSConfiguration.ConfigurationException e) {
            // an unconfigured SDK is reported by hasInvalidIds()
        }
    }

    private void parseIds() {
        // formatId starts at -1 and keeps that value when parsing fails. A missing entry also
        // leaves it at -1, because Long.valueOf(null) throws NumberFormatException, which the
        // catch swallows.
        siteId = AdUtils.parseInt(mParameters.get("siteId"));
        String formatIdString = mParameters.get("formatId");
        formatId = -1;
        try {
            formatId = Long.valueOf(formatIdString);
        } catch (Exception e) {
        }
        pageId = mParameters.get("pageId");
    }

    /**
     * Returns true when the SDK is not configured or one of the Smart ids is missing.
     */
    private boolean hasInvalidIds() {
        // An empty pageId counts as missing.
        if (!SASConfiguration.getSharedInstance().isConfigured() || (formatId == -1) || (siteId == -1) || (pageId == null || pageId.isEmpty())) {
            AdLogger.error(TAG, "Verify your Smart Ids");
            return true;
        }
        return false;
    }

    @Override
    protected void setLogging(boolean isLoggingEnabled) {
        SASConfiguration.getSharedInstance().setLoggingEnabled(isLoggingEnabled);
    }

    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        // Every create method follows the same pattern. Invalid ids return false before any SDK
        // object is built. Any exception, such as one from a null preference, also returns false.
        if (!hasInvalidIds()) {
            SASAdPlacement adPlacement = null;
            try {

                adPlacement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
                bannerView = new SASBannerView(mContext);
                bannerView.setBannerListener(new SmartBannerAdapter(this));
                // The timeout starts before loadAd, so the timer covers the whole load request.
                startTimeout(mTimeOut);
                bannerView.loadAd(adPlacement);
                return true;
            } catch (Exception e) {
                return false;
            }


        } else {
            return false;
        }
    }

    @Override
    public boolean createInfeed(MAdvertiseInfeedFrame frame, MNGPreference preference) {
        if (!hasInvalidIds()) {
            SASAdPlacement adPlacement = null;
            try {

                adPlacement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
                infeedBannerView = new SASBannerView(mContext);
                // The infeed banner gets its own view and listener, separate from bannerView, so a
                // standard banner and an infeed banner can both be held at once.
                infeedBannerView.setBannerListener(new SmartInfeedBannerListener(this));
                startTimeout(mTimeOut);
                infeedBannerView.loadAd(adPlacement);
                return true;
            } catch (Exception e) {
                return false;
            }


        } else {
            return false;
        }
    }

    @Override
    public boolean createInterstitial(MNGPreference preference, boolean video) {
        if (!hasInvalidIds()) {
            SASAdPlacement adPlacement = null;

            try {

                adPlacement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
                interstitialManager = new SASInterstitialManager(mContext, adPlacement);
                interstitialManager.setInterstitialListener(new SmartInterstitialAdapter(this));
                // As with banners, the timeout is armed before loadAd on the interstitial manager.
                startTimeout(mTimeOut);
                interstitialManager.loadAd();

                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean createRewardedVideo(MNGPreference preference) {
        if (!hasInvalidIds()) {
            SASAdPlacement adPlacement = null;
            try {
                adPlacement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
                rewardedVideoManager = new SASRewardedVideoManager(mContext, adPlacement);
                rewardedVideoManager.setRewardedVideoListener(new SmartRewardedVideoAdapter(this));
                startTimeout(mTimeOut);
                rewardedVideoManager.loadRewardedVideo();
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean createNative(MNGPreference preference, boolean isNativeBanner) {
        if (!hasInvalidIds()) {
            SASAdPlacement adPlacement = null;

            try {
                adPlacement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
                nativeAdManager = new SASNativeAdManager(mContext, adPlacement);
                nativeAdManager.setNativeAdListener(new SasNativeAdListener(this));
                startTimeout(mTimeOut);
                nativeAdManager.loadNativeAd();
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean isInterstitialReady() {
        // Returns false when no interstitial was requested, or when the manager reports it cannot
        // show yet.
        return interstitialManager != null && interstitialManager.isShowable();
    }

    @Override
    public boolean isRewardedVideoReady() {
        // Returns false when no rewarded video was requested. Otherwise the result depends on
        // whether the manager holds a loaded video.
        return rewardedVideoManager != null ? rewardedVideoManager.hasRewardedVideo() : false;
    }

    @Override
    public boolean displayInterstitial() {
        // Uses the same check as isInterstitialReady, so show is only called on a showable
        // manager.
        if (interstitialManager != null && interstitialManager.isShowable()) {
            interstitialManager.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean showRewardedVideo() {
        // Reuses isRewardedVideoReady, which guarantees rewardedVideoManager is non-null before
        // showRewardedVideo is called.
        if (isRewardedVideoReady()) {
            rewardedVideoManager.showRewardedVideo();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void releaseMemory() {
        // Locks on the controller, the same lock that buildNativeObject holds. This stops the
        // native object from being built while it is being released. The branches are checked in a
        // fixed order (interstitial, rewarded, banner, infeed, native), and the first non-null
        // object found is destroyed and set to null. super.releaseMemory runs in every case.
        synchronized (InterstitialBannerController.this) {
            if (interstitialManager != null) {
                interstitialManager.onDestroy();
                interstitialManager = null;
            } else if (rewardedVideoManager != null) {
                rewardedVideoManager.onDestroy();
                rewardedVideoManager = null;
            } else if (bannerView != null) {
                bannerView.onDestroy();
                bannerView = null;
            } else if (infeedBannerView != null) {
                infeedBannerView.onDestroy();
                infeedBannerView = null;
            } else if (nativeAdManager != null) {
                nativeAdManager.onDestroy();
                nativeAdManager = null;
                if (nativeObject != null) {
                    nativeObject = null;
                }
            }
            super.releaseMemory();
        }
    }

    /**
     * Height of the ad, falling back to the configured height when the ad reports none.
     */
    static int getAdHeight(InterstitialBannerController controller, SASAdElement element) {
        // Portrait height wins, then landscape, then the configured bannerHeight. For example,
        // portrait 0 and landscape 250 gives 250; both 0 gives bannerHeight.
        return element.getPortraitHeight() != 0 ? element.getPortraitHeight()
                : element.getLandscapeHeight() != 0 ? element.getLandscapeHeight() : controller.bannerHeight;
    }

    /**
     * Opens the URL with an ACTION_VIEW intent in whatever app handles it.
     */
    static void openUrl(InterstitialBannerController controller, String url) {
        Intent redirection = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, such as an application context.
        if (!(controller.mContext instanceof Activity)) {
            redirection.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        controller.mContext.startActivity(redirection);
    }

    /**
     * Builds a new MNGNativeObject under the controller lock and stores it on the controller. Its
     * binding listener wraps the controller. Text fields and image URLs are copied only when the
     * element provides them, so missing assets stay at the object's defaults. Star rating and
     * badge are always set. The badge comes from the context through MNGNativeObject.getBadge and
     * is formatted by AdUtils.
     */
    static MNGNativeObject buildNativeObject(InterstitialBannerController controller, SASNativeAdElement nativeAd, Context context) {
        synchronized (controller) {
            controller.nativeObject = new MNGNativeObject(context, new NativeBindingListener(controller));
            if (nativeAd.getTitle() != null)
                controller.nativeObject.setTitle(nativeAd.getTitle());
            if (nativeAd.getBody() != null)
                controller.nativeObject.setBody(nativeAd.getBody());
            // The SDK's subtitle is stored as the social-context text.
            if (nativeAd.getSubtitle() != null)
                controller.nativeObject.setSocialContext(nativeAd.getSubtitle());
            if (nativeAd.getCalltoAction() != null)
                controller.nativeObject.setCallToAction(nativeAd.getCalltoAction());
            if (nativeAd.getIcon() != null)
                controller.nativeObject.setAdIconUrl(nativeAd.getIcon().getUrl());
            if (nativeAd.getCoverImage() != null)
                controller.nativeObject.setAdCoverImageUrl(nativeAd.getCoverImage().getUrl());
            controller.nativeObject.setStarRating(nativeAd.getRating());
            controller.nativeObject.setBadge(AdUtils.formatBadge(MNGNativeObject.getBadge(context)));
            return controller.nativeObject;
        }
    }

    /**
     * Does nothing when either the view or the native object is missing. When the element has an
     * icon URL, that icon is shown; otherwise the empty icon state is shown.
     */
    static void displayIcon(InterstitialBannerController controller, ImageView iconView) {
        if (iconView != null && controller.nativeObject != null) {
            if (controller.nativeAdElement != null && controller.nativeAdElement.getIcon() != null && controller.nativeAdElement.getIcon().getUrl() != null) {
                controller.nativeObject.displayIcon(iconView, controller.nativeAdElement.getIcon().getUrl());
            } else {
                controller.nativeObject.displayIconEmpty(iconView);
            }
        }
    }

    /**
     * Nothing happens until a native element exists. When the element has a media element and a
     * container is given, an SDK media view that fills the container's width is added. Otherwise
     * the native object's own cover display is used.
     */
    static void displayCover(InterstitialBannerController controller, ViewGroup coverContainer) {
        if (controller.nativeAdElement != null) {
            if (controller.nativeAdElement.getMediaElement() != null && coverContainer != null) {
                SASNativeAdMediaView coverView = new SASNativeAdMediaView(controller.mContext);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                coverView.setLayoutParams(layoutParams);
                coverView.setNativeAdElement(controller.nativeAdElement);
                coverContainer.addView(coverView);
            } else {
                if (controller.nativeObject != null && coverContainer != null) {
                    controller.nativeObject.displayCover(coverContainer);
                }
            }
        }
    }

    static void registerView(InterstitialBannerController controller, View clickableView) {
        // Registration is skipped when either the clickable view or the ad element is missing.
        if (clickableView != null && controller.nativeAdElement != null) {
            controller.nativeAdElement.registerView(clickableView);
        }

    }

}
