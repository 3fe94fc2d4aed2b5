/*
 * Connects the Appsfire-style SDK objects (standard banner view, sashimi ad, native ad and
 * interstitial launcher) to BaseAdapter's load, fail and click reporting. Each create method
 * checks the slot id, builds its SDK object, copies targeting from the preference, starts the
 * timeout and then loads. The SDK's callbacks route on adType to the matching banner, interstitial
 * or native result. The sashimi ad serves both interstitials and banners of height 250 or more,
 * and the native ad and native object are kept for bindNativeAdViews until releaseMemory destroys
 * them.
 */
package com.soltebex.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.BaseAdapter;
import com.soltebex.MNGNativeObject;
import com.soltebex.sdk.appsfire.g.AdCallback;
import com.soltebex.sdk.appsfire.g.AdLoadListener;
import com.soltebex.sdk.appsfire.g.AdTrackable;
import com.soltebex.sdk.appsfire.InterstitialAdLauncher;
import com.soltebex.sdk.appsfire.MNGSashimiAdDisplayable;
import com.soltebex.sdk.appsfire.SashimiAdRenderer;
import com.soltebex.sdk.appsfire.SashimiBannerView;
import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.nativead.MNGAdChoiceView;
import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.util.MNGAdSize;
import com.soltebex.util.AdLogger;
import com.soltebex.util.MNGDisplayType;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGPriceType;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;

public class AppsfireAdapter extends BaseAdapter implements MNGNativeAdListener, AdCallback,
		AdTrackable, AdLoadListener, MNGNativeObject.NativeObjectListener {

	/**
	 * Read from the "s" entry of the config map; every create method refuses to start when it is
	 * null or empty.
	 */
	private String adSlotId;
	/**
	 * Loaded ad shared by interstitials and 250+ banners; isInterstitialReady, displayInterstitial
	 * and releaseMemory all depend on it being set.
	 */
	private MNGSashimiAdDisplayable sashimiAd;
	private InterstitialAdLauncher interstitialLauncher;
	/**
	 * Created only after a 250+ banner's sashimi ad loads, and destroyed together with that
	 * sashimi ad.
	 */
	private SashimiAdRenderer banner250Ad;
	private SashimiBannerView bannerAd;
	private MNGNativeAd nativeAd;
	private MNGFrame frame;
	/**
	 * Built in onAdLoaded for native requests; bindNativeAdViews skips the icon while it is still
	 * null.
	 */
	private MNGNativeObject nativeObject;

	public AppsfireAdapter(HashMap<String, String> hashMap,
			Context context, Handler handler, int timeout) {
		super(hashMap, context, handler, timeout);
		// A missing "s" entry leaves adSlotId null, so hasValidIds makes each create call return
		// false.
		adSlotId = hashMap.get("s");
	}

	@Override
	public boolean createBanner(MNGFrame mngFrame,
			MNGPreference mngPreference) {
		if(!hasValidIds())
			return false;

		frame = mngFrame;
		// The frame height is only a starting value: it becomes 50 or 90 here, or 250 on load, so
		// the reported height matches the size that was built.
		bannerHeight = frame.getHeight();

		// Size choice by frame height: 300 takes the sashimi path, 60 gets the 90-high banner, and
		// 50 or less gets the 50-high banner.
		if (frame.getHeight() >= 250) {
			loadSashimiAd(mngPreference);
		} else { // Standard Ad
			if (frame.getHeight() <= 50) {
				bannerHeight = 50;
				bannerAd = new SashimiBannerView(mContext, MNGAdSize.getSolteBexHeight50Banner(frame.getWidth()));
			} else {
				bannerHeight = 90;
				bannerAd = new SashimiBannerView(mContext, MNGAdSize.getSolteBexHeight90Banner(frame.getWidth()));
			}
			bannerAd.setAutoRefresh(false);
			bannerAd.setListener(this);
			// Targeting fields are copied only when set; an empty keyword, age -1 and a null
			// location all count as unset.
			if (null != mngPreference) {
				if (null != mngPreference.getKeyword() && !mngPreference.getKeyword().isEmpty()) {
                    bannerAd.setKeyword(mngPreference.getKeyword());
                }
				if (-1 != mngPreference.getAge()) {
                    // Age is sent as text, for example 30 becomes "30".
                    bannerAd.setAge(mngPreference.getAge() + "");
                }
				if (null != mngPreference.getLocation()) {
                    bannerAd.setLocation(mngPreference.getLocation());
                }
				// Male and female map across. Any other gender leaves gender unset on the request.
				switch (mngPreference.getGender()) {
					case MNGGenderMale:
                        bannerAd.setGender(Gender.MALE);
						break;
					case MNGGenderFemale:
                        bannerAd.setGender(Gender.FEMALE);
						break;
				}
			}
			// The timeout is started before loadAd, so it covers the whole load.
			startTimeout(mTimeOut);
			bannerAd.loadAd(adSlotId);
		}

		return true;
	}

	@Override
	public boolean createInterstitial(
			MNGPreference mngPreference, boolean video) {
		if(!hasValidIds())
			return false;
		// The video flag is ignored; interstitials use the same sashimi load as large banners.
		loadSashimiAd(mngPreference);
		return true;
	}

	@Override
	public boolean createNative(MNGPreference mngPreference,
			boolean isNativeBanner) {
		if(!hasValidIds())
			return false;
		nativeAd = new MNGNativeAd(mContext, adSlotId);
		nativeAd.setNativeAdListener(this);
		if (mngPreference != null) {
			if (mngPreference.getKeyword() != null && !mngPreference.getKeyword().isEmpty())
				nativeAd.setKeyWord(mngPreference.getKeyword());
			if (mngPreference.getAge() != -1)
                nativeAd.setAge(mngPreference.getAge()+ "");
			if (mngPreference.getLocation()  != null)
                nativeAd.setLocation(mngPreference.getLocation());
			switch (mngPreference.getGender()) {
				case MNGGenderMale:
					nativeAd.setGender(Gender.MALE);
					break;
                case MNGGenderFemale:
                    nativeAd.setGender(Gender.FEMALE);
                    break;
			}
            // The ad choice position is stored only when a preference is given; bindNativeAdViews
            // reads it back through getAdChoicePosition.
            setAdChoicePosition(mngPreference.getAdChoicePosition());
        }
		startTimeout(mTimeOut);
        nativeAd.loadAd();
		return true;
	}

	@Override
	public boolean displayInterstitial() {
        if (!isInterstitialReady())
		    return false;

        // Each display builds a new launcher from the loaded sashimi ad; its clicks and dismissal
        // return through onInterstitialClicked and onInterstitialDismissed.
        interstitialLauncher = sashimiAd.createInterstitialLauncher();
        interstitialLauncher.setListener(this);
        interstitialLauncher.show();
		return true;
	}

	@Override
	public boolean isInterstitialReady() {
		if (sashimiAd != null) {
			return sashimiAd.isAdLoaded();
		} else {
			return false;
		}
	}


	@Override
	public void releaseMemory() {
		// At most one branch runs, tested in the order sashimi, banner, native; each child
		// renderer or native object is destroyed with its parent ad, and super.releaseMemory runs
		// in every case.
		if (sashimiAd != null) { // Interstitial or Large Banner
			sashimiAd.destroy();
			sashimiAd = null;
			if (banner250Ad != null) {
				banner250Ad.destroy();
				banner250Ad = null;
			}
		} else if (bannerAd != null) { // Banner
			bannerAd.release();
			bannerAd = null;
		} else if (nativeAd != null) {
			nativeAd.destroy();
			nativeAd = null;
			if (nativeObject != null) {
				nativeObject.destroy();
				nativeObject = null;
			}
		}
		super.releaseMemory();
	}

	@Override
	protected void setLogging(boolean logging) {
		DensityUtils.setLogging(logging);
	}

	/**
	 * Shared by createBanner for heights of 250 or more and by createInterstitial; success arrives
	 * in onAdLoaded(MNGNativeAd) and failure in onError.
	 */
	private void loadSashimiAd(MNGPreference mngPreference){
		sashimiAd = new MNGSashimiAdDisplayable(mContext, adSlotId);
		sashimiAd.setNativeAdListener(this);
		if (mngPreference != null) {
			if (mngPreference.getKeyword() != null && ! mngPreference.getKeyword().isEmpty()) {
				sashimiAd.setKeyWord(mngPreference.getKeyword());
			}
			if (mngPreference.getAge() != -1)
				sashimiAd.setAge(mngPreference.getAge() + "");
			if (mngPreference.getLocation() != null)
                sashimiAd.setLocation(mngPreference.getLocation());
			switch (mngPreference.getGender()) {
			case MNGGenderMale:
				sashimiAd.setGender(Gender.MALE);
				break;
			case MNGGenderFemale:
				sashimiAd.setGender(Gender.FEMALE);
				break;
			}
		}
		startTimeout(mTimeOut);
		sashimiAd.loadAd();
	}

	/**
	 * No work is needed here: the 250 banner is already reported when its renderer is created in
	 * onAdLoaded(MNGNativeAd).
	 */
	@Override
	public void onAdLoaded(SashimiAdRenderer renderer) {
	}

	@Override
	public void onAdClicked(MNGNativeAd ad) {
		onAdClicked();
	}

	/**
	 * Banner, renderer, native and interstitial clicks all go to BaseAdapter's single onAdClicked.
	 */
	public void onBannerTapped(SashimiBannerView bannerView) {
		onAdClicked();
	}

	@Override
	public void onError(MNGNativeAd ad, Exception e) {
		// Failures route by adType: banner, interstitial or native. Other types are ignored.
		// Large banners fail here through the banner case, because they load via the sashimi ad.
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
		default:
			break;
		}
	}


	public void onAppsfireBannerLoaded(SashimiBannerView bannerView){
        // Reports the bannerAd field, not the argument, with the 50 or 90 height chosen in
        // createBanner.
        bannerDidLoad(bannerAd, bannerHeight);
    }

	public void onAppsfireBannerFailed(SashimiBannerView bannerView, Exception exception) {
        bannerDidFail(exception);
	}

	@Override
	public void onAdLoaded(MNGNativeAd nativeAd) {
		// This uses the same routing. A banner reaches here only on the 250+ path;
		// standard banners report through onAppsfireBannerLoaded.
		switch (adType) {
		case SolteBexTypeBanner:
			bannerHeight = 250;
			// The rectangle renderer is created from the already loaded sashimi ad, and its view
			// is what the banner reports.
			banner250Ad = sashimiAd.createExtendedRenderer(MNGAdSize.getSolteBexSizeHeight250Rectangle());
			banner250Ad.setListener(this);
			bannerDidLoad(banner250Ad.getView(), bannerHeight);
			break;
		case SolteBexTypeInterstitial:
			interstitialDidLoad();
            break;
		case SolteBexTypeNative:
			nativeObject = new MNGNativeObject(mContext, this);
			nativeObject.setTitle(nativeAd.getTitle());
			nativeObject.setSocialContext(nativeAd.getCategory());
			nativeObject.setBody(nativeAd.getDescription());
			nativeObject.setCallToAction(nativeAd.getCallToActionButtonText());
			nativeObject.setStarRating(nativeAd.getAverageUserRating());
			nativeObject.setAdIconUrl(nativeAd.getIconURL());
			nativeObject.setPriceText(nativeAd.getPrice());
			
			// Price type defaults to payable and becomes free only when isFree returns true.
			MNGPriceType priceType = MNGPriceType.MNGPriceTypePayable;
			if (nativeAd.isFree())
				priceType = MNGPriceType.MNGPriceTypeFree;
			nativeObject.setPriceType(priceType);
			// Only the first screenshot becomes the cover image; a null or empty array leaves the
			// cover unset.
			if (nativeAd.getScreenshotURLs() != null && nativeAd.getScreenshotURLs().length > 0)
				nativeObject.setAdCoverImageUrl(nativeAd.getScreenshotURLs()[0]);
			nativeObject.setBadge(BitmapFactory.decodeResource(mContext.getResources(), 0));
		    nativeObject.setUseDefaultBadge(false);
			nativeObject.setDisplayType(MNGDisplayType.MNGDisplayTypeAppInstall);
			nativeObjectDidLoad(nativeObject);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void bindNativeAdViews(MAdvertiseNativeContainer container, ViewGroup mediaView, ImageView iconView, View ctaView) {
        // The icon needs both a view and a loaded native object; without an icon URL, the empty
        // icon is shown instead.
        if (iconView != null && nativeObject != null) {
            if (nativeAd != null && nativeAd.getIconURL() != null) {
                nativeObject.displayIcon(iconView, nativeAd.getIconURL());
            } else {
                nativeObject.displayIconEmpty(iconView);
            }
        }
		if (nativeAd !=null && mediaView != null){
			nativeAd.setMediaView(mediaView);
		}
		
		if (nativeAd != null) {
			nativeAd.registerViewForInteraction(ctaView);
		}
		if (nativeAd != null && container != null) {
			// The container is reset before the ad choice view is added at the stored position,
			// and nothing is added when the SDK returns no ad choice view.
			container.resetContainer();
			MNGAdChoiceView adChoiceView = this.nativeAd.getAdChoiceView(mContext);
			if (null != adChoiceView) {
				container.addAdChoice(adChoiceView, getAdChoicePosition());
			}
		}
	}

    @Override
    public void onAdClicked(SashimiAdRenderer renderer) {
        onAdClicked();
    }

    public void onInterstitialClicked(InterstitialAdLauncher launcher) {
        onAdClicked();
    }

    public void onInterstitialDismissed(InterstitialAdLauncher launcher) {
        interstitialDisappear();
    }

    /**
     * Logs and returns false for a null or empty slot id; otherwise returns true.
     */
    private boolean hasValidIds(){
        if(adSlotId == null || adSlotId.equals("")){
            AdLogger.log(TAG, "verify your ids");
            return false;
        }
        return true;
    }
}
