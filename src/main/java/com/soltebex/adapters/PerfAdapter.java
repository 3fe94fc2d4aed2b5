/*
 * Serves the performance SDK's banner, infeed, interstitial, native and rewarded video ads through
 * BaseAdapter, using the placement id from the "s" parameter. Each create method validates that
 * id, builds the SDK object, copies optional targeting from MNGPreference, starts the base timeout
 * and loads. This object is the load listener for every format except rewarded video, and it
 * routes callbacks by adType or by format-specific methods. When a BluestackPerfListener is
 * present and a bidding response arrives, the raw response goes there instead of the normal load
 * notification.
 */
package com.soltebex.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.BaseAdapter;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.BluestackPerfListener;
import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.nativead.MAdvertiseNativeMedia;
import com.soltebex.sdk.nativead.MNGAdChoiceView;
import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.MNGPerfNativeAd;
import com.soltebex.sdk.perf.banner.BannerView;
import com.soltebex.sdk.perf.infeed.InfeedAd;
import com.soltebex.sdk.perf.interstitial.MNGInterstitialAd;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.listener.MNGInfeedListener;
import com.soltebex.sdk.perf.listener.MNGInterstitialAdListener;
import com.soltebex.sdk.perf.rewardedvideo.RewardedVideoAd;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.util.MNGAdSize;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdUtils;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;

public class PerfAdapter extends BaseAdapter implements MNGAdListener, MNGInterstitialAdListener, MNGNativeAdListener, MNGNativeObject.NativeObjectListener, MNGInfeedListener {

    /**
     * Set by createRewardedVideo. Its events go to RewardedVideoAdapterListener rather than to
     * this class.
     */
    RewardedVideoAd rewardedVideoAd;
    private BannerView bannerAd;
    private MNGInterstitialAd interstitialAd;
    private InfeedAd infeedAd;
    private MNGPerfNativeAd nativeAd;

    private String placementId;


    /**
     * Built by handleLoadedNativeAd and used by bindNativeAdViews for the icon; releaseMemory
     * destroys it together with the native ad.
     */
    private MNGNativeObject nativeObject;
    /**
     * Null when the four-argument constructor is used, which turns off the bidding short-cut in
     * every load callback.
     */
    BluestackPerfListener bluestackListener;

    /**
     * Copies only the non-null fields of the SDK native ad into a new MNGNativeObject; a null ad
     * reports failure instead.
     */
    private void handleLoadedNativeAd(MNGNativeAd nativeAd) {
        if (nativeAd != null) {
            MNGNativeObject nativeObject = new MNGNativeObject(mContext, this);

            if (nativeAd.getTitle() != null) {
                nativeObject.setTitle(nativeAd.getTitle());
            }

            if (nativeAd.getCategory() != null) {
                nativeObject.setSocialContext(nativeAd.getCategory());
            }

            if (nativeAd.getDescription() != null) {
                nativeObject.setBody(nativeAd.getDescription());
            }

            if (nativeAd.getIconURL() != null) {
                nativeObject.setAdIconUrl(nativeAd.getIconURL());
            }

            if (nativeAd.getCallToActionButtonText() != null) {
                nativeObject.setCallToAction(nativeAd.getCallToActionButtonText());
            }

            // Only the first screenshot becomes the cover image; a null or empty array leaves the
            // cover unset.
            if (nativeAd.getScreenshotURLs() != null && nativeAd.getScreenshotURLs().length > 0) {
                nativeObject.setAdCoverImageUrl(nativeAd.getScreenshotURLs()[0]);
            }

            // The badge comes from MNGNativeObject.getBadge, formatted by AdUtils, and not from
            // the ad itself.
            nativeObject.setBadge(AdUtils.formatBadge(MNGNativeObject.getBadge(mContext)));

            // Set Rating
            nativeObject.setStarRating(nativeAd.getAverageUserRating());
            // Stored before nativeObjectDidLoad, so the field is already set when the load is
            // reported.
            this.nativeObject = nativeObject;

            nativeObjectDidLoad(nativeObject);
        }
        else {
            nativeObjectDidFail(new Exception("Native Ad is NULL"));
        }
    }

    public PerfAdapter(HashMap<String, String> parameters, Context context, Handler handler, int timeout) {
        super(parameters, context, handler, timeout);
        // A missing "s" value is not caught here, only later by hasValidPlacementId in each create
        // method.
        placementId = mParameters.get("s");
    }

    public PerfAdapter(HashMap<String, String> parameters, Context context, Handler handler, int timeout, BluestackPerfListener listener) {
        super(parameters, context, handler, timeout);
        bluestackListener = listener;
        placementId = mParameters.get("s");
    }


    @Override
    protected void setLogging(boolean logging) {
        DensityUtils.setLogging(logging);
    }



    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        if (!hasValidPlacementId())
            return false;

        MNGAdSize solteBexSize;
        // All three sizes take the frame width. Below 90 high the height-50 banner size is used,
        // 90 to 249 the height-90 size, and 250 or more a custom rectangle of the frame's size; a
        // frame 120 high, for example, picks the height-90 size.
        if(frame.getHeight() < 90){
            solteBexSize = MNGAdSize.getSolteBexHeight50Banner(frame.getWidth());
        }
        else if(frame.getHeight() < 250){
            solteBexSize = MNGAdSize.getSolteBexHeight90Banner(frame.getWidth());
        }
        else {
            solteBexSize = MNGAdSize.getSolteBexSizeCustomRectangle(frame.getWidth(), frame.getHeight());
        }

        // bannerHeight keeps the chosen size's height and is the fallback in notifyBannerLoaded.
        bannerHeight = solteBexSize.getHeight();
        bannerAd = new BannerView(mContext, placementId, solteBexSize);
        bannerAd.setListener(this);
        // Targeting is optional and each field is set only when present. An age of -1 means unset,
        // any other age is sent as a string, and empty keywords are skipped.
        if (preference != null) {

            if (toGender(preference) != null) {
                bannerAd.setGender(toGender(preference));
            }

            if (preference.getAge() != -1) {
                bannerAd.setAge(preference.getAge() + "");
            }

            if (preference.getLocation() != null) {
                bannerAd.setLocation(preference.getLocation());
            }

            if (preference.getKeyword() != null && !preference.getKeyword().isEmpty()) {
                bannerAd.setKeywords(preference.getKeyword());
            }
        }

        startTimeout(mTimeOut);
        bannerAd.loadAd();
        return true;
    }

    @Override
    public boolean createInfeed(MAdvertiseInfeedFrame frame, MNGPreference preference) {
        if (!hasValidPlacementId())
            return false;

        infeedAd = new InfeedAd(mContext, placementId, frame.getWidth(), frame.getHeight());
        infeedAd.setListener(this);
        // Here bannerHeight is the requested frame height, and it is reported back through
        // infeedDidLoad.
        bannerHeight = frame.getHeight();

        if (preference != null) {

            if (toGender(preference) != null) {
                infeedAd.setGender(toGender(preference));
            }

            if (preference.getAge() != -1) {
                infeedAd.setAge(preference.getAge() + "");
            }

            if (preference.getLocation() != null) {
                infeedAd.setLocation(preference.getLocation());
            }

            if (preference.getKeyword() != null && !preference.getKeyword().isEmpty()) {
                infeedAd.setKeywords(preference.getKeyword());
            }
        }

        startTimeout(mTimeOut);
        infeedAd.loadAd();
        return true;
    }

    @Override
    public boolean createInterstitial(MNGPreference preference, boolean video) {
        if (!hasValidPlacementId())
            return false;

        interstitialAd = new MNGInterstitialAd(mContext, placementId);
        interstitialAd.setListener(this);

        // For interstitials, gender goes through setTargeting and age is never sent.
        if (preference != null) {

            if (toGender(preference) != null) {
                interstitialAd.setTargeting(toGender(preference));
            }

            if (preference.getLocation() != null) {
                interstitialAd.setLocation(preference.getLocation());
            }

            if (preference.getKeyword() != null && !preference.getKeyword().isEmpty()) {
                interstitialAd.setKeywords(preference.getKeyword());
            }
        }

        startTimeout(mTimeOut);
        interstitialAd.loadAd();
        return true;
    }

    @Override
    public boolean createNative(MNGPreference preference, boolean isNativeBanner) {
        if (!hasValidPlacementId())
            return false;

        nativeAd = new MNGPerfNativeAd(mContext, placementId);
        nativeAd.setNativeAdListener(this);

        if (preference != null) {
            if (preference.getKeyword() != null && !preference.getKeyword().isEmpty()) {
                nativeAd.setKeyWord(preference.getKeyword());
            }

            if (preference.getAge() != -1) {
                nativeAd.setAge(preference.getAge() + "");
            }

            if (preference.getLocation() != null) {
                nativeAd.setLocation(preference.getLocation());
            }

            if (toGender(preference) != null) {
                nativeAd.setGender(toGender(preference));
            }

            // The ad choice position is stored only when a preference is given; bindNativeAdViews
            // reads it back when it places the ad choice view.
            setAdChoicePosition(preference.getAdChoicePosition());
        }

        startTimeout(mTimeOut);

        nativeAd.loadAd();
        return true;
    }

    @Override
    public boolean createRewardedVideo(MNGPreference preference) {
        if (!hasValidPlacementId())
            return false;

        rewardedVideoAd = new RewardedVideoAd(mContext, placementId);
        // Rewarded callbacks go to a separate listener, so the onAdLoaded and onError switches
        // here do not handle this format.
        rewardedVideoAd.setListener(new RewardedVideoAdapterListener(this));

        if (preference != null) {
            if (toGender(preference) != null) {
                rewardedVideoAd.setGender(toGender(preference));
            }

            if (preference.getLocation() != null) {
                rewardedVideoAd.setLocation(preference.getLocation());
            }

            if (preference.getKeyword() != null && !preference.getKeyword().isEmpty()) {
                rewardedVideoAd.setKeywords(preference.getKeyword());
            }
        }

        startTimeout(mTimeOut);
        rewardedVideoAd.loadAd();
        return true;
    }

    @Override
    public boolean showRewardedVideo() {
        // Shows only a created and loaded video, otherwise it returns false.
        if (isRewardedVideoReady()) {
            rewardedVideoAd.showAd();
            return true;
        }
        return false;
    }

    @Override
    public boolean isRewardedVideoReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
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
        if (interstitialAd != null) {
            return interstitialAd.isLoaded();
        }
        return false;
    }


    @Override
    public void onError(MNGNativeAd mngNativeAd, Exception e) {
        // Native SDK errors go straight to nativeObjectDidFail without checking adType.
        nativeObjectDidFail(e);
    }

    @Override
    public void onAdLoaded(MNGNativeAd mngNativeAd) {
        // Checks the bidding response on the nativeAd field, not on the callback argument. On that
        // path it stops the timeout, hands the response to the bluestack listener and skips
        // nativeObjectDidLoad.
        if (bluestackListener != null && nativeAd.getAdResponse().getBiddingResponse() != null) {
            stopTimeout();
            bluestackListener.nativeAdResponse(nativeAd.getAdResponse());
            return;
        }
        handleLoadedNativeAd(mngNativeAd);
    }

    @Override
    public void onAdClicked(MNGNativeAd mngNativeAd) {
        // Native, standard and infeed clicks all end in the base onAdClicked.
        onAdClicked();
    }

    @Override
    public void onError(MNGAd ad, Exception e) {
        // Other formats are ignored here. Infeed errors arrive through onInfeedFailed and
        // onInfeedError, and rewarded errors through its own listener.
        switch (adType) {
            case SolteBexTypeBanner:
                bannerDidFail(e);
                break;
            case SolteBexTypeInterstitial:
                interstitialDidFail(e);
                break;
            case SolteBexTypeNative:
                nativeObjectDidFail(e);
                break;
        }
    }

    @Override
    public void onAdLoaded(MNGAd ad) {
        // Banner and interstitial loads are told apart by adType; any other type falls through
        // with no notification.
        switch (adType) {
            case SolteBexTypeBanner:
                // On the bidding path no load or failure is reported from this adapter, so the
                // timeout is stopped here before the response is handed over.
                if (bluestackListener != null && bannerAd.getResponse().getBiddingResponse() != null) {
                    stopTimeout();
                    bluestackListener.bannerAdResponse(bannerAd.getResponse());
                    return;
                }
                notifyBannerLoaded();
                break;
            case SolteBexTypeInterstitial:
                if (bluestackListener != null && interstitialAd.getResponse().getBiddingResponse() != null) {
                    stopTimeout();
                    bluestackListener.interstitialAdResponse(interstitialAd.getResponse());
                    return;
                }
                interstitialDidLoad();
                break;
        }
    }

    @Override
    public void onAdClicked(MNGAd ad) {
        onAdClicked();
    }

    @Override
    public void onInterstitialDisplayed(MNGAd ad) {

    }

    @Override
    public void onInterstitialDismissed(MNGAd ad) {
        // Only dismissal is reported; display, completion and shown events have empty handlers.
        interstitialDisappear();
    }

    @Override
    public void notifyAdCompleted(MNGAd mngAd) {
        
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdShownVpaid() {

    }

    @Override
    public void releaseMemory() {
        // The branches form an else-if chain, so one call destroys only the first non-null ad in
        // the order banner, interstitial, native, infeed, rewarded. The native branch also
        // destroys its MNGNativeObject.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        } else if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        } else if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
            if (nativeObject != null) {
                nativeObject.destroy();
                nativeObject = null;
            }
        } else if (infeedAd != null) {
            infeedAd.destroy();
            infeedAd = null;
        } else if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

        // The base cleanup runs after the SDK objects are destroyed.
        super.releaseMemory();
    }

    @Override
    public void onInfeedFailed(MNGAd ad, Exception e) {
        infeedDidFail(e);
    }

    @Override
    public void onInfeedLoaded(MNGAd mngAd) {
        // Same bidding short-cut as for the banner. With a bidding response, the infeed response
        // goes to bluestackListener and infeedDidLoad is skipped.
        if (bluestackListener != null && infeedAd.getResponse().getBiddingResponse() != null) {
            stopTimeout();
            bluestackListener.infeedAdResponse(infeedAd.getResponse());
            return;
        }
        // Reports the infeed view with bannerHeight, the frame height recorded in createInfeed.
        infeedDidLoad(infeedAd, bannerHeight);
    }

    @Override
    public void onInfeedError(MNGAd mngAd, Exception e) {
        infeedDidFail(e);
    }

    @Override
    public void onInfeedClicked(MNGAd mngAd) {
        onAdClicked();
    }

    @Override
    public void bindNativeAdViews(MAdvertiseNativeContainer container, ViewGroup mediaContainer, ImageView iconView, View clickableView) {
        // The icon is loaded from its URL when one was copied, otherwise the empty-icon display is
        // used; either way only when both the view and the native object exist.
        if (iconView != null && nativeObject != null) {
            if (nativeObject.getAdIconUrl() != null) {
                nativeObject.displayIcon(iconView, nativeObject.getAdIconUrl());
            } else {
                nativeObject.displayIconEmpty(iconView);
            }
        }

        // Clears the media container and puts in a new full-size media view that is linked to the
        // native ad.
        if (nativeAd != null && mediaContainer != null && mContext != null) {
            mediaContainer.removeAllViews();
            MAdvertiseNativeMedia nativeMedia = new MAdvertiseNativeMedia(mContext);
            nativeMedia.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            nativeAd.setMediaView(nativeMedia);
            mediaContainer.addView(nativeMedia);
        }

        if (nativeAd != null) {
            // Clicks are registered on clickableView whenever a native ad exists, whatever the
            // container and media checks found.
            nativeAd.registerViewForInteraction(clickableView);
        }
        if (container != null) {
            // The container is reset before viewability tracking and the ad choice view are
            // attached to it. The ad choice view goes to the position stored by createNative.
            container.resetContainer();
            if(nativeAd != null) {
                nativeAd.setupViewability(container);
                if (mContext != null) {
                    MNGAdChoiceView infoView = nativeAd.getAdChoiceView(mContext);
                    if(infoView != null) {
                        container.addAdChoice(infoView, getAdChoicePosition());
                    }
                }
            }
        }
    }

    private boolean hasValidPlacementId() {
        // A null or empty id logs a warning, and the calling create method returns false without
        // loading.
        if (placementId == null || placementId.equals("")) {
            AdLogger.warn(TAG, "Verify your ids");
            return false;
        }
        return true;
    }

    private Gender toGender(MNGPreference preference) {
        // Male and female map across. Any other value returns null, and callers then
        // skip gender targeting.
        switch (preference.getGender()) {
            case MNGGenderMale:
                return Gender.MALE;
            case MNGGenderFemale:
                return Gender.FEMALE;
            default:
                return null;
        }
    }

    private void notifyBannerLoaded() {
        // Uses the view's height when positive, else bannerHeight. For example, getAdHeight 0 with a
        // frame 100 high reports 90.
        bannerDidLoad(bannerAd, bannerAd.getAdHeight() > 0 ? bannerAd.getAdHeight() : bannerHeight);
    }
}
