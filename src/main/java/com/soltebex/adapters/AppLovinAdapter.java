/*
 * Wraps the AppLovin SDK behind the BaseAdapter contract for banner, interstitial, native and
 * rewarded video ads. The constructor initializes the SDK, sets the age-restriction flag and user
 * consent. Each create method then checks the zone id, starts the base-class timeout and gives the
 * SDK small listener objects that hold this adapter. Display and ready checks read package-private
 * fields (interstitialAd, rewardedAd, nativeObject, nativeAd) that are filled after loading, so a
 * display call can only succeed after its create call and a load result. errorMessage turns SDK
 * error codes into text for the failure reports.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.soltebex.BaseAdapter;
import com.soltebex.MNGNativeObject;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdUtils;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;
import java.util.List;

/**
 * AppLovin Advertise adapter
 */
public class AppLovinAdapter extends BaseAdapter implements MNGNativeObject.NativeObjectListener {

    /**
     * Read once from the "zoneId" parameter; a null or empty value makes every create method
     * return false before any SDK call.
     */
    private String zoneId;

    private AppLovinSdk sdk;
    private AppLovinIncentivizedInterstitial rewardedVideo;

    /**
     * isRewardedVideoReady requires this to be non-null; nothing in this class assigns it.
     */
    AppLovinAd rewardedAd;

    /**
     * Banner view built by createBanner and destroyed in releaseMemory.
     */
    AppLovinAdView adView;

    private AppLovinInterstitialAdDialog interstitialDialog;
    /**
     * The ad passed to showAndRender; isInterstitialReady requires it, and nothing in this class
     * assigns it.
     */
    AppLovinAd interstitialAd;

    /**
     * First ad of the latest native load, stored by buildNativeObject and read by
     * bindNativeAdViews for its video URL and impression tracking.
     */
    AppLovinNativeAd nativeAd;
    /**
     * Set by AppLovinNativeLoadAdapter when a native load returns; bindNativeAdViews skips icon
     * and cover binding while it is null.
     */
    MNGNativeObject nativeObject;


    public AppLovinAdapter(HashMap<String, String> parameters, Context ctx, Handler handler, int timeout)
    {
        super(parameters, ctx, handler, timeout);

        zoneId = mParameters.get("zoneId");

        // The SDK is initialized before getInstance so the instance used by every format is ready.
        AppLovinSdk.initializeSdk(ctx);

        sdk = AppLovinSdk.getInstance(mContext);


        // The user is always marked as not age-restricted, whatever the parameters say.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, mContext);

        configureConsent(ctx);


    }

    /**
     * Consent defaults to true and comes from the vendor check only when the "checkConsent"
     * parameter is exactly "1". TextUtils.equals accepts null, so a missing parameter also keeps
     * consent true.
     */
    private void configureConsent(Context ctx) {

        boolean consent = true;

        String checkConsent = mParameters.get("checkConsent");
        if(TextUtils.equals(checkConsent, "1")){
            consent = AdUtils.isVendorEnabled(ctx, "AppLovin");
        }

        AppLovinPrivacySettings.setHasUserConsent(consent, mContext);
    }


    /**
     * Logs a warning so that a false return from a create method can be traced to a bad id.
     */
    private boolean isZoneIdValid() {
        if (zoneId == null || zoneId.isEmpty()) {
            AdLogger.warn(TAG, "verify your ids");
            return false;
        }

        return true;
    }

    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {

        if (!isZoneIdValid()) {
            return false;
        }

        // Frames below 250 get a banner-sized view. A height of 250 or more gets a medium
        // rectangle. For example, a 100-high frame on a phone gets BANNER with bannerHeight 50.
        if (frame.getHeight() < 250) {

            AppLovinAdSize size = AppLovinSdkUtils.isTablet( mContext ) ? AppLovinAdSize.LEADER : AppLovinAdSize.BANNER;

            this.adView = new AppLovinAdView(size, zoneId, mContext);
            // A generated id gives the view a unique id among its siblings.
            adView.setId(ViewCompat.generateViewId());

            FrameLayout.LayoutParams layoutParams;

            if (AppLovinSdkUtils.isTablet( mContext) )
            {
                 bannerHeight = 90;
                // Tablets use the leaderboard size: full width, and the leaderboard height
                // converted from dp to pixels.
                layoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx( mContext, AppLovinAdSize.LEADER.getHeight() ) );
            }
            else
            {
                 bannerHeight = 50;
                layoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx( mContext, AppLovinAdSize.BANNER.getHeight() ) );
            }

            adView.setLayoutParams(layoutParams);

        } else {

            // An MREC is sized to its fixed width and height, not stretched to the parent width.
            this.adView = new AppLovinAdView(AppLovinAdSize.MREC, zoneId, mContext);
            adView.setId(ViewCompat.generateViewId());

            bannerHeight = 250;
            adView.setLayoutParams(
                    new FrameLayout.LayoutParams(AppLovinSdkUtils.dpToPx( mContext, AppLovinAdSize.MREC.getWidth() ),
                            AppLovinSdkUtils.dpToPx(mContext, AppLovinAdSize.MREC.getHeight()) ));
        }

        // The timeout starts before the listeners are attached and the load is requested, so a
        // load that never answers still ends in a timeout.
        startTimeout(mTimeOut);

        adView.setAdLoadListener(new AppLovinBannerLoadListener(this));
        adView.setAdClickListener(new AppLovinClickListener(this));

        // Returning true only means the request was started; success or failure arrives later
        // through the load listener.
        adView.loadNextAd();

        return true;
    }

    @Override
    public boolean createInterstitial(MNGPreference preference, boolean video) {

        // Interstitials need an Activity context and an SDK instance as well as a valid zone id.
        if (!isZoneIdValid() || !(mContext instanceof Activity) || sdk == null) {
            return false;
        }

        startTimeout(mTimeOut);
        // The load is requested before the dialog is built; both happen in this same call, before
        // control returns.
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinInterstitialLoadListener(this));

        interstitialDialog = AppLovinInterstitialAd.create(sdk, mContext);
        interstitialDialog.setAdClickListener(new AppLovinClickListener(this));
        interstitialDialog.setAdDisplayListener(new AppLovinInterstitialDisplayListener(this));

        return true;
    }

    /**
     * Shows the stored ad only when every readiness condition holds; otherwise nothing is shown
     * and false is returned.
     */
    @Override
    public boolean displayInterstitial() {

        if (isInterstitialReady()) {
            interstitialDialog.showAndRender(interstitialAd);
            return true;
        }

        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        // Needs the dialog, a stored ad and the SDK's own readiness report all at once.
        return interstitialDialog != null && interstitialAd != null && interstitialDialog.isAdReadyToDisplay();
    }

    @Override
    public boolean createNative(MNGPreference preference, boolean isNativeBanner) {

        if (!isZoneIdValid()) {
            return false;
        }

        // The ad-choice position is stored before the SDK check, so it is kept even when this
        // method then returns false.
        if (preference != null) {
            setAdChoicePosition(preference.getAdChoicePosition());
        }

        if (sdk == null) {
            return false;
        }

        startTimeout(mTimeOut);
        // The result arrives in AppLovinNativeLoadAdapter, which builds nativeObject and reports
        // it.
        sdk.getNativeAdService().loadNextAd(new AppLovinNativeLoadAdapter(this));

        return true;
    }

    @Override
    public boolean createRewardedVideo(MNGPreference preference) {
        if (!isZoneIdValid()) {
            return false;
        }

        if (sdk == null) {
            return false;
        }

        // Each call creates a new incentivized interstitial, replacing the previous one before
        // preloading.
        rewardedVideo = AppLovinIncentivizedInterstitial.create( zoneId, sdk );

        startTimeout(mTimeOut);
        rewardedVideo.preload( new AppLovinRewardedLoadListener(this) );

        return true;
    }

    @Override
    public boolean showRewardedVideo(){

        if (isRewardedVideoReady()) {
            // Reward, display and click events go to separate listener objects; null fills the
            // third listener position.
            rewardedVideo.show(mContext, new AppLovinRewardAdapter(this), null, new AppLovinRewardedDisplayListener(this), new AppLovinRewardedClickListener(this));
            return true;
        }

        return false;
    }

    @Override
    public boolean isRewardedVideoReady() {

        return rewardedVideo != null && rewardedAd != null && rewardedVideo.isAdReadyToDisplay();
    }


    /**
     * Always returns a new object, even for a null or empty list. Only the first ad is used, and
     * it is also stored in owner.nativeAd as a side effect. Each text field is copied only when
     * non-null. Star rating and badge are set whenever an ad is present.
     */
    static MNGNativeObject buildNativeObject(AppLovinAdapter owner, List<AppLovinNativeAd> nativeAds, Context context) {

        MNGNativeObject nativeObject = new MNGNativeObject(context, owner);

        if (nativeAds != null && nativeAds.size() > 0) {
            owner.nativeAd =  nativeAds.get(0);

            if(owner.nativeAd != null) {
                if (owner.nativeAd.getTitle() != null) {
                    nativeObject.setTitle(owner.nativeAd.getTitle());
                }

                if (owner.nativeAd.getIconUrl() != null) {
                    nativeObject.setAdIconUrl(owner.nativeAd.getIconUrl());
                }

                if (owner.nativeAd.getDescriptionText() != null) {

                    nativeObject.setBody(owner.nativeAd.getDescriptionText());
                }

                if (owner.nativeAd.getImageUrl() != null) {
                    nativeObject.setAdCoverImageUrl(owner.nativeAd.getImageUrl());
                }

                if (owner.nativeAd.getCtaText() != null) {
                    nativeObject.setCallToAction(owner.nativeAd.getCtaText());
                }
                nativeObject.setStarRating(owner.nativeAd.getStarRating());
                nativeObject.setBadge(AdUtils.formatBadge(MNGNativeObject.getBadge(context)));
            }
        }

        return nativeObject;
    }

    @Override
    public void bindNativeAdViews(MAdvertiseNativeContainer container, ViewGroup coverLayout, ImageView iconImageView, View clickTarget) {

        // Falls back to an empty icon when the ad has no icon URL.
        if (iconImageView != null && nativeObject != null) {
            if (nativeObject.getAdIconUrl() != null) {
                nativeObject.displayIcon(iconImageView, nativeObject.getAdIconUrl());
            } else {
                nativeObject.displayIconEmpty(iconImageView);
            }
        }

        if (coverLayout != null && nativeObject != null ) {


            // A video URL takes precedence over the cover image.
            if(nativeAd != null && nativeAd.getVideoUrl() != null) {
                nativeObject.displayVideo(coverLayout, nativeAd.getVideoUrl());

            }else{
                nativeObject.displayCover(coverLayout);
            }
        }

        clickTarget.setOnClickListener( new ClickTargetListener(this) );

        if(nativeAd != null) {
            // An impression is tracked on each bind.
            nativeAd.trackImpression();
        }
    }

    @Override
    public void releaseMemory() {

        if (interstitialDialog != null) {
            interstitialDialog = null;
        } else if (rewardedVideo != null){
            rewardedVideo = null;
        } else if (adView != null) {
            adView.destroy();
            adView = null;
        } else if (nativeObject != null) {
            nativeObject.destroy();
            nativeObject = null;

            if(nativeAd != null) {
                nativeAd = null;
            }
        }

        // The base-class release runs after this adapter's own references are cleared.
        super.releaseMemory();
    }

    /**
     * Maps SDK error codes to readable text. -102 and -500 share the timeout message. Unknown
     * codes keep their number; for example, 42 gives "AppLovin - Unspecified error : 42".
     */
    String errorMessage( int errorCode )
    {
        String errorMessage;
        switch ( errorCode )
        {
            case 204:
                errorMessage = "AppLovin failed to provide an ad.";
                break;

            case -102:
            case -500:
                errorMessage = "AppLovin failed to respond in a timely manner.";
                break;

            case -103:
                errorMessage = "AppLovin - No internet connection detected.";
                break;

            case -300:
                errorMessage = "AppLovin - Called for a rewarded video before one was available";
                break;

            case -600:
                errorMessage = "AppLovin - User exited the video prematurely";
                break;

            case -1:
                errorMessage = "AppLovin failed due to invalid internal state.";
                break;

            default:
                errorMessage = "AppLovin - Unspecified error : " + errorCode;
                break;
        }

        return errorMessage;
    }
}
