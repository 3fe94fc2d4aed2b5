/*
 * Loads banner, native, infeed, interstitial and rewarded ads for one ad unit through Google's
 * publisher ad SDK and reports each outcome through the BaseAdapter callbacks. The constructor
 * reads unitId, contentUrl and an optional forced size from the parameter map. Every create method
 * first checks the unit id, then builds a request in buildAdRequest, starts the base timeout and
 * begins the load. Interstitial and rewarded ads are loaded first and shown later by
 * displayInterstitial and showRewardedVideo once they are ready. A loaded native ad stays in
 * unifiedNativeAd and unifiedNativeAdView until bindNativeAdViews attaches it to the caller's
 * views, and releaseMemory tears the loaded objects down.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.soltebex.BaseAdapter;
import com.soltebex.MNGNativeObject;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdUtils;
import com.soltebex.util.ConsentUtils;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGAdSize;
import com.soltebex.util.MNGDisplayType;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAdsAdapter extends BaseAdapter implements MNGNativeObject.NativeObjectListener {

    private String unitId;
    private String contentUrl;
    /**
     * True only when no consent string was stored at construction and the vendor check for "Google
     * Mobile Ads" failed; buildAdRequest then asks for non-personalized ads.
     */
    private boolean useNpa;

    /**
     * Size forced through the "forceSize" parameter. createBanner and createInfeed use it only
     * when both its width and its height are non-zero.
     */
    private MNGFrame customFrame;
    PublisherAdView bannerView;
    /**
     * Package-private because AdMobInfeedListener reads this view when the infeed ad loads.
     */
    PublisherAdView infeedAdView;
    private PublisherInterstitialAd interstitialAd;

    /**
     * nativeObject is the description handed to nativeObjectDidLoad, and bindNativeAdViews later
     * uses it to draw the icon and cover from URLs.
     */
    private MNGNativeObject nativeObject;
    private UnifiedNativeAdView unifiedNativeAdView;
    private UnifiedNativeAd unifiedNativeAd;
    private AdLoader nativeAdLoader;
    private RewardedAd rewardedAd;

    public GoogleAdsAdapter(HashMap<String, String> hashMap, Context context, Handler handler, int timeout) {
        super(hashMap, context, handler, timeout);
        // When a consent string exists, useNpa keeps its default of false. buildAdRequest checks
        // the consent string again for every request.
        if (ConsentUtils.getConsentString(context) == null) {
            useNpa = !AdUtils.isVendorEnabled(context, "Google Mobile Ads");
        }
        this.mContext = context;
        this.unitId = mParameters.get("unitId");
        this.contentUrl = mParameters.get("contentUrl");
        // parseFrameSize leaves customFrame null when "forceSize" is missing or is not valid JSON.
        parseFrameSize(mParameters.get("forceSize"));
    }

    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        if (hasValidUnitId()) {
            bannerView = new PublisherAdView(mContext);
            AdSize adSize;
            // The forced size wins only if both of its sides are non-zero; otherwise the first
            // standard size that fits inside the given frame is used.
            if (customFrame != null && customFrame.getWidth() != 0 && customFrame.getHeight() != 0) {
                bannerHeight = customFrame.getHeight();
                adSize = new AdSize(customFrame.getWidth(), customFrame.getHeight());
            } else {
                // bannerHeight is stored on the adapter so later load callbacks can report it.
                bannerHeight = pickAdSize(frame).getHeight();
                // pickAdSize returns the same size for the same frame, so width and height here
                // match the bannerHeight stored above.
                adSize = new AdSize(pickAdSize(frame).getWidth(), pickAdSize(frame).getHeight());
            }
            bannerView.setAdSizes(adSize);
            bannerView.setAdUnitId(this.unitId);
            // Load results arrive through BannerListenerAdapter, which is given this adapter.
            bannerView.setAdListener(new BannerListenerAdapter(this));

            // The timeout is started just before loadAd, so it covers the network request.
            startTimeout(mTimeOut);
            bannerView.loadAd(buildAdRequest(preference).build());
            // True only means the request was sent; success or failure is reported later through
            // the listener.
            return true;
        }
        // A missing or empty unit id gives false, and hasValidUnitId logs the error.
        return false;
    }

    @Override
    public boolean createNative(MNGPreference preference, boolean isNativeBanner) {
        if (hasValidUnitId()) {
            AdLoader.Builder builder = new AdLoader.Builder(mContext, unitId);

            if (preference != null) {
                // Stored before the switch below reads getAdChoicePosition. With a null
                // preference, whatever position is already stored is used.
                setAdChoicePosition(preference.getAdChoicePosition());
            }

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Assign native ad object to the native view.
                    unifiedNativeAdView = new UnifiedNativeAdView(mContext);
                    // MATCH_PARENT on both sides, so the ad view fills the container it is
                    // added to in bindNativeAdViews.
                    unifiedNativeAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                    // Any earlier native ad is destroyed before the new one is kept, so only the
                    // latest loaded ad is held.
                    if (GoogleAdsAdapter.this.unifiedNativeAd != null) {
                        GoogleAdsAdapter.this.unifiedNativeAd.destroy();
                    }
                    GoogleAdsAdapter.this.unifiedNativeAd = unifiedNativeAd;
                    unifiedNativeAdView.setNativeAd(GoogleAdsAdapter.this.unifiedNativeAd);
                    MNGNativeObject mngNativeObject = new MNGNativeObject(mContext, GoogleAdsAdapter.this);
                    // Only non-null text assets are copied. The cover uses the first image only,
                    // and images carry URIs because the loader asks for image URLs instead of
                    // downloaded images.
                    if (unifiedNativeAd != null) {
                        if (unifiedNativeAd.getHeadline() != null) {
                            mngNativeObject.setTitle(unifiedNativeAd.getHeadline());
                        }
                        if (unifiedNativeAd.getAdvertiser() != null) {
                            mngNativeObject.setSocialContext(unifiedNativeAd.getAdvertiser());
                        }
                        if (unifiedNativeAd.getBody() != null) {
                            mngNativeObject.setBody(unifiedNativeAd.getBody());
                        }
                        if (unifiedNativeAd.getCallToAction() != null) {
                            mngNativeObject.setCallToAction(unifiedNativeAd.getCallToAction());
                        }
                        if (unifiedNativeAd.getImages() != null && unifiedNativeAd.getImages().size() > 0) {
                            mngNativeObject.setAdCoverImageUrl(unifiedNativeAd.getImages().get(0).getUri().toString());
                        }
                        if (unifiedNativeAd.getIcon() != null) {
                            mngNativeObject.setAdIconUrl(unifiedNativeAd.getIcon().getUri().toString());
                        }
                        mngNativeObject.setDisplayType(MNGDisplayType.MNGDisplayTypeContent);
                        mngNativeObject.setBadge(AdUtils.formatBadge(MNGNativeObject.getBadge(mContext)));
                    }

                    // nativeObject is set before the load is reported, so bindNativeAdViews can
                    // use it when the caller reacts to the load.
                    nativeObject = mngNativeObject;
                    nativeObjectDidLoad(nativeObject);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    GoogleAdsAdapter.this.onAdClicked();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    nativeObjectDidFail(new Exception(loadAdError.toString()));
                }
            });

            // Position codes map as 1 to top-left, 2 to bottom-right and 3 to bottom-left; any
            // other value, including 0, keeps top-right. Example: a stored position of 3 gives
            // ADCHOICES_BOTTOM_LEFT.
            int adChoicePosition = NativeAdOptions.ADCHOICES_TOP_RIGHT;
            switch (getAdChoicePosition()) {
                case 1:
                    adChoicePosition = NativeAdOptions.ADCHOICES_TOP_LEFT;
                    break;
                case 2:
                    adChoicePosition = NativeAdOptions.ADCHOICES_BOTTOM_RIGHT;
                    break;
                case 3:
                    adChoicePosition = NativeAdOptions.ADCHOICES_BOTTOM_LEFT;
                    break;
                default:
                    break;
            }

            // setReturnUrlsForImageAssets(true) makes the SDK return image URLs without drawables,
            // and video is set not to start muted.
            nativeAdLoader = builder.withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(adChoicePosition).setReturnUrlsForImageAssets(true).setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build()).build();

            PublisherAdRequest adRequest = buildAdRequest(preference).build();
            startTimeout(mTimeOut);
            // The loader is kept in nativeAdLoader until releaseMemory clears it.
            nativeAdLoader.loadAd(adRequest);
            return true;
        }
        return false;
    }

    @Override
    public boolean createInfeed(final MAdvertiseInfeedFrame frame, MNGPreference preference) {
        if (hasValidUnitId()) {
            // The caller's frame is replaced by the forced frame only when both of the forced
            // frame's sides are non-zero.
            MNGFrame infeedFrame = frame;
            if (customFrame != null && customFrame.getWidth() != 0 && customFrame.getHeight() != 0) {
                infeedFrame = customFrame;
            }
            // Must be set before loadAd because AdMobInfeedListener reads bannerHeight when the ad
            // loads.
            bannerHeight = infeedFrame.getHeight();
            infeedAdView = new PublisherAdView(mContext);
            infeedAdView.setAdListener(new AdMobInfeedListener(this));
            infeedAdView.setAdUnitId(this.unitId);

            // Layout params are in pixels through dpToPx, while AdSize takes dp. Example: a
            // 300x250 frame gives a 300x250 dp ad size, and the view is sized to the pixel
            // equivalent for the screen density.
            infeedAdView.setLayoutParams(new ViewGroup.LayoutParams((int) AdUtils.dpToPx(infeedFrame.getWidth(), mContext), (int) AdUtils.dpToPx(infeedFrame.getHeight(), mContext)));
            infeedAdView.setAdSizes(new AdSize(infeedFrame.getWidth(), infeedFrame.getHeight()));

            startTimeout(mTimeOut);
            infeedAdView.loadAd(buildAdRequest(preference).build());
            return true;
        }
        return false;
    }

    @Override
    public boolean createInterstitial(MNGPreference preference, boolean video) {
        if (hasValidUnitId()) {
            // Each call makes a new interstitial and replaces any earlier one held in
            // interstitialAd.
            interstitialAd = new PublisherInterstitialAd(mContext);
            interstitialAd.setAdUnitId(unitId);
            // Click, load failure, load and close are mapped onto the base interstitial callbacks.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    GoogleAdsAdapter.this.onAdClicked();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialDidFail(new Exception(loadAdError.toString()));
                }

                @Override
                public void onAdLoaded() {
                    interstitialDidLoad();
                }

                @Override
                public void onAdClosed() {
                    interstitialDisappear();
                }
            });
            PublisherAdRequest adRequest = buildAdRequest(preference).build();
            startTimeout(mTimeOut);
            interstitialAd.loadAd(adRequest);
            return true;
        }
        return false;
    }

    @Override
    public boolean createRewardedVideo(MNGPreference preference) {
        if (hasValidUnitId()) {
            // A new RewardedAd replaces any earlier one. Its load callback reports only load and
            // load failure; open, close, reward and show failure are wired in showRewardedVideo.
            rewardedAd = new RewardedAd(mContext, unitId);
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    rewardedVideoDidLoad();
                }

                @Override
                public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                    rewardedVideoDidFail(new Exception(loadAdError.toString()));
                }
            };
            PublisherAdRequest adRequest = buildAdRequest(preference).build();

            startTimeout(mTimeOut);
            rewardedAd.loadAd(adRequest, adLoadCallback);
            return true;
        }
        return false;
    }

    @Override
    public boolean displayInterstitial() {
        // Returns false without showing anything while no interstitial is loaded.
        if (isInterstitialReady()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void bindNativeAdViews(MAdvertiseNativeContainer container, ViewGroup mediaContainer, ImageView adIcon, View callToAction) {
        // Expects a loaded native ad, because unifiedNativeAd is read here without a null check. A
        // drawable is used when the SDK supplies one; otherwise the icon is loaded by URI through
        // nativeObject, and without an icon the view is made transparent.
        if (adIcon != null) {
            if (unifiedNativeAd.getIcon() != null) {
                if (unifiedNativeAd.getIcon().getDrawable() != null) {
                    adIcon.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                } else if (nativeObject != null && unifiedNativeAd.getIcon().getUri() != null) {
                    nativeObject.displayIcon(adIcon, unifiedNativeAd.getIcon().getUri().toString());
                }
            } else {
                adIcon.setImageResource(android.R.color.transparent);
            }
        }

        if (mediaContainer != null) {
            // A MediaView is created only for video content. It is placed in mediaContainer and
            // registered on the native ad view; without video, the cover image is drawn there
            // instead.
            if (unifiedNativeAd != null && unifiedNativeAdView != null && unifiedNativeAd.getMediaContent() != null && unifiedNativeAd.getMediaContent().getVideoController() != null && unifiedNativeAd.getMediaContent().getVideoController().hasVideoContent()) {
                MediaView mediaView = new MediaView(mContext);
                mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mediaContainer.addView(mediaView);

                unifiedNativeAdView.setMediaView(mediaView);
            } else {
                nativeObject.displayCover(mediaContainer);
            }
        }

        if (unifiedNativeAdView != null) {
            // Registers the caller's view as the call-to-action view of the native ad view.
            unifiedNativeAdView.setCallToActionView(callToAction);
        }

        if (container != null) {
            // The container is reset before the ad view is added, and the ad view fills it because
            // of the MATCH_PARENT params set at load.
            container.resetContainer();
            if (unifiedNativeAdView != null) {
                container.addSubParent(unifiedNativeAdView);
            }
        }
    }

    @Override
    public boolean isInterstitialReady() {
        // Null before createInterstitial and after releaseMemory, so false is returned in those
        // cases.
        if (interstitialAd != null) {
            return interstitialAd.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isRewardedVideoReady() {
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    @Override
    public void releaseMemory() {
        // Within this else-if chain, only the first non-null of bannerView, interstitialAd and
        // nativeObject is released. Infeed, unified native ad, loader and rewarded ad are handled
        // separately below.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        } else if (interstitialAd != null) {
            // The listener is detached before the reference is dropped, so callbacks from that ad
            // no longer reach this adapter.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        } else if (nativeObject != null) {
            nativeObject.destroy();
            nativeObject = null;
        }

        if (infeedAdView != null) {
            infeedAdView.destroy();
            infeedAdView = null;
        }

        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }

        nativeAdLoader = null;
        rewardedAd = null;

        // The base class is released last, after this adapter's own ad objects.
        super.releaseMemory();
    }

    @Override
    public boolean showRewardedVideo() {
        // Shows only a loaded ad and only when the context is an Activity, because RewardedAd.show
        // needs one; with any other context it returns false and shows nothing.
        if (isRewardedVideoReady() && mContext instanceof Activity) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    rewardedVideoDidAppear();
                }

                @Override
                public void onRewardedAdClosed() {
                    rewardedVideoDidClose();
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // The reward type becomes the reward name, and its amount is passed through
                    // unchanged.
                    rewardedVideoDidReward(new MAdvertiseVideoReward(rewardItem.getType(), rewardItem.getAmount()));
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    rewardedVideoDidFail(new Exception(adError.toString()));
                }
            };
            rewardedAd.show((Activity) mContext, adCallback);
            return true;
        }
        return false;
    }

    private PublisherAdRequest.Builder buildAdRequest(MNGPreference mngPreference) {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        // The adapter's own contentUrl is set first; a valid content URL in the preference is set
        // later and overrides it.
        if (isValidContentUrl(contentUrl)) {
            builder.setContentUrl(contentUrl);
        }

        if (mngPreference != null) {
            if (mngPreference.getKeyword() != null && !mngPreference.getKeyword().isEmpty()) {
                // Example: "sport;team=blue;x=" adds all three entries as keywords. "team=blue"
                // also adds the custom targeting team to blue. "x=" splits to just "x", so its
                // value is null and no targeting is added, and "a=b=c" would target a to b and
                // drop c.
                String keywords[] = mngPreference.getKeyword().split(";");

                for (int i = 0; i < keywords.length; i++) {
                    builder.addKeyword(keywords[i]);

                    if (keywords[i].contains("=")) {
                        String[] values = keywords[i].split("=");
                        String key = values.length > 0 ? values[0] : null;
                        String value = values.length > 1 ? values[1] : null;

                        if (key != null && !key.isEmpty() && value != null && !value.isEmpty()) {
                            builder.addCustomTargeting(key, value);
                        }
                    }
                }
            }
            if (mngPreference.getLocation() != null) {
                builder.setLocation(mngPreference.getLocation());
            }
            if (isValidContentUrl(mngPreference.getContentUrl())) {
                builder.setContentUrl(mngPreference.getContentUrl());
            }
        }
        // Consent is read again for each request. The "npa" extra is attached for the AdMobAdapter
        // only when there is no consent string and useNpa is true.
        if (ConsentUtils.getConsentString(mContext) == null && useNpa) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder;
    }

    private MNGFrame pickAdSize(MNGFrame mngFrame) {
        // Order matters: the first size in this list that fits inside the frame on both sides
        // wins.
        MNGFrame[] adSizes = {MNGAdSize.MNG_MEDIUM_RECTANGLE, MNGAdSize.MNG_LEADERBOARD, MNGAdSize.MNG_FULL_BANNER, MNGAdSize.MNG_LARGE_BANNER, MNGAdSize.MNG_BANNER};
        for (MNGFrame size : adSizes) {
            if (size.getWidth() <= mngFrame.getWidth() && size.getHeight() <= mngFrame.getHeight()) {
                return size;
            }
        }
        // When no standard size fits, the requested frame itself is used as the ad size.
        return mngFrame;
    }

    private void parseFrameSize(String frameJson) {
        if (frameJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(frameJson);
                // optInt returns 0 for a missing key, so {"w":320} gives a 320x0 frame, which the
                // create methods ignore because its height is zero.
                int w = jsonObject.optInt("w");
                int h = jsonObject.optInt("h");
                customFrame = new MNGFrame(w, h);
            } catch (JSONException jsonException) {
                // Nothing
            }
        }
    }

    private boolean isValidContentUrl(String contentUrl) {
        // The check uses the trimmed text, non-empty and at most 512 characters, but callers pass
        // the untrimmed string on to the request.
        return contentUrl != null && !contentUrl.trim().isEmpty() && contentUrl.trim().length() <= 512;
    }

    private boolean hasValidUnitId() {
        if (unitId != null && !unitId.equals("")) {
            return true;
        }

        // Any create method that finds no unit id logs this message and returns false.
        AdLogger.error(TAG, "Verify your ids");
        return false;
    }
}
