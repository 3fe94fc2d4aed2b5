/*
 * Wraps the Audience Network SDK to load and show banner, interstitial, rewarded video and native
 * ads for one placement id. Construction may refuse the network when the config asks for a consent
 * check and the vendor is disabled, and it initializes the SDK once. Each create call checks the
 * placement id, builds the ad object, arms the base timeout and starts loading with a listener
 * class that reports back to this adapter. Native ads use one of two fields, chosen by
 * nativeBannerMode, and bindNativeAdViews later attaches the loaded ad to the host's views.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.soltebex.BaseAdapter;
import com.soltebex.MNGNativeObject;
import com.soltebex.exceptions.MAdvertiseBlockedByGDPRException;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdUtils;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;

/**
 * Facebook Audience SDK
 */
public class FacebookAdapter extends BaseAdapter implements MNGNativeObject.NativeObjectListener {
    AdView adView;
    NativeAd nativeAd;
    boolean nativeBannerMode;
    NativeBannerAd nativeBannerAd;
    MNGNativeObject nativeObject;

    private String placementId;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Throws MAdvertiseBlockedByGDPRException only when checkConsent is exactly "1" and the vendor
     * is not enabled; any other value skips the check.
     */
    public FacebookAdapter(HashMap<String, String> networkConfigs, Context context, Handler handler, int timeout) throws MAdvertiseBlockedByGDPRException {
        super(networkConfigs, context, handler, timeout);

        placementId = mParameters.get("placementId");

        if (TextUtils.equals(mParameters.get("checkConsent"), "1") ) {
            if(!AdUtils.isVendorEnabled(context, "Facebook Audience Network")){
                throw new MAdvertiseBlockedByGDPRException("Facebook audience is disabled because vendors is disabled in cmp.");
            }
        }

        // Initialization is skipped when the SDK reports it is already initialized, so several
        // adapters can be built without repeating it.
        if (!AudienceNetworkAds.isInitialized(mContext)) {
            AudienceNetworkAds.initialize(context);
        }
    }

    /**
     * Returns false and logs an error for a null or empty placement id; every create method calls
     * this first and then returns false without touching the SDK.
     */
    private boolean isPlacementIdSet() {
        if (placementId != null && !placementId.equals("")) {
            return true;
        }
        AdLogger.error(TAG, "Verify your ids");
        return false;
    }

    @Override
    public boolean createInterstitial(MNGPreference preferences, boolean video) {
        if (!isPlacementIdSet()) {
            return false;
        }

        // A new InterstitialAd is built for each request, and isInterstitialReady reads this
        // object's loaded flag.
        interstitialAd = new InterstitialAd(mContext, placementId);

        startTimeout(mTimeOut);

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(new FacebookInterstitialAdapterListener(this))
                .build());

        return true;
    }

    @Override
    public boolean displayInterstitial() {
        if (isInterstitialReady()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference preferences) {
        if (!isPlacementIdSet()) {
            return false;
        }

        // Example: a requested height of 300 gives the 250 rectangle, 120 gives 90, and 60 gives
        // 50. bannerHeight records the chosen size, not the requested height.
        AdSize adSize = AdSize.BANNER_HEIGHT_50;
        if (frame.getHeight() >= 250) {
            adSize = AdSize.RECTANGLE_HEIGHT_250;
            bannerHeight = 250;
        } else if (frame.getHeight() >= 90) {
            adSize = AdSize.BANNER_HEIGHT_90;
            bannerHeight = 90;
        } else {
            bannerHeight = 50;
        }


        // bannerHeight is set before loading, so it reflects the chosen size even if the load
        // fails.
        adView = new AdView(mContext, placementId, adSize);

        startTimeout(mTimeOut);

        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new FacebookBannerAdapterListener(this)).build());

        return true;
    }

    @Override
    public boolean createRewardedVideo(MNGPreference preferences) {
        if (!isPlacementIdSet()) {
            return false;
        }

        rewardedVideoAd = new RewardedVideoAd(mContext, placementId);

        startTimeout(mTimeOut);

        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(new FacebookRewardedVideoListener(this)).build());

        return true;
    }

    @Override
    public boolean isRewardedVideoReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public boolean showRewardedVideo() {
        // Showing needs both a loaded ad and an Activity context; otherwise false is returned and
        // show is not called.
        if (isRewardedVideoReady() && mContext instanceof Activity) {
            rewardedVideoAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void releaseMemory() {
        // Checks the ad fields in the order banner, interstitial, native, native banner, rewarded
        // and releases the first one found; native ads unregister their views before being
        // destroyed, and the matching nativeObject is destroyed as well.
        if (adView != null) {
            adView.destroy();
            adView = null;
        } else if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        } else if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
            if (nativeObject != null) {
                nativeObject.destroy();
                nativeObject = null;
            }
        } else if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
            nativeBannerAd = null;
            if (nativeObject != null) {
                nativeObject.destroy();
                nativeObject = null;
            }
        } else if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.releaseMemory();
    }

    @Override
    public void bindNativeAdViews(MAdvertiseNativeContainer container, ViewGroup layout, ImageView iconContainer, View clickableView) {
        // The full native branch runs only when layout is also non-null; with a null layout it
        // falls to the native banner branch, which never touches layout.
        if (nativeAd != null && layout != null) {
            // The layout is cleared and filled with a MediaView stretched to match it, and that
            // view then carries the ad's media.
            layout.removeAllViews();

            MediaView mediaView = new MediaView(mContext);
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mediaView.setGravity(Gravity.CENTER);
            layout.addView(mediaView);
            layout.requestLayout();

            // Registration happens only when an icon view is given; without one, no view is
            // registered for interaction.
            if (iconContainer != null) {
                nativeAd.registerViewForInteraction(clickableView, mediaView, iconContainer);
            }
            if (container != null) {
                // The container is reset before the AdChoices view is added at the position stored
                // by createNative.
                container.resetContainer();
                container.addAdChoice(new AdOptionsView(mContext, nativeAd, null), getAdChoicePosition());
            }
        } else if (nativeBannerAd != null) {
            if (iconContainer != null) {
                nativeBannerAd.registerViewForInteraction(clickableView, iconContainer);
            }
            if (container != null) {
                container.resetContainer();
                container.addAdChoice(new AdOptionsView(mContext, nativeBannerAd, null), getAdChoicePosition());
            }
        }
    }

    @Override
    public boolean createNative(MNGPreference preferences, boolean nativeBannerMode) {
        // The mode is stored before the id check because FacebookNativeListener reads it to decide
        // which ad field to convert.
        this.nativeBannerMode = nativeBannerMode;

        if (!isPlacementIdSet()) {
            return false;
        }

        if (preferences != null) {
            setAdChoicePosition(preferences.getAdChoicePosition());
        }

        if (nativeBannerMode) {
            nativeBannerAd = new NativeBannerAd(mContext, placementId);

            startTimeout(mTimeOut);

            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new FacebookNativeListener(this)).build());
        } else {
            nativeAd = new NativeAd(mContext, placementId);

            startTimeout(mTimeOut);

            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new FacebookNativeListener(this)).build());
        }

        return true;
    }
}
