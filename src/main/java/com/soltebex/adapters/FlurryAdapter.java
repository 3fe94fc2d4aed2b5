/*
 * Adapts a Flurry ad space to the mediation base class. The constructor reads the ADSPACEID
 * parameter and starts an analytics session. Each create method checks that id, starts the base
 * timeout and begins an asynchronous fetch; the interstitial, native and banner requests also
 * apply targeting. Flurry then calls the listener methods here, which pass load, failure, click
 * and close events to the base report methods. The interstitial field serves both interstitial and
 * rewarded video, so the later request replaces the earlier one. A fetched native ad is wrapped in
 * an MNGNativeObject that bindNativeAdViews reads, so binding must follow the native fetch.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.flurry.android.ads.FlurryAdTargeting;
import com.flurry.android.ads.FlurryGender;
import com.soltebex.BaseAdapter;
import com.soltebex.MNGNativeObject;
import com.soltebex.MNGNativeObject.NativeObjectListener;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdUtils;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGPriceType;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;

/**
 * Implements the banner, interstitial and native Flurry listeners itself, so the overloaded
 * callbacks are told apart by ad type; the empty ones are events that need no report.
 */
public class FlurryAdapter extends BaseAdapter implements
		FlurryAdBannerListener, FlurryAdInterstitialListener,
		FlurryAdNativeListener, NativeObjectListener {

	private FlurryAdBanner banner = null;
	/**
	 * Read once in the constructor; when it is null or empty, every create method logs an error
	 * and returns false.
	 */
	private String adSpaceId;
	/**
	 * Written by both createInterstitial and createRewardedVideo, and read by both ready checks,
	 * so they answer for whichever request was made last.
	 */
	private FlurryAdInterstitial interstitial;
	private FlurryAdNative nativeAd;
	/**
	 * Set only by onFetched(FlurryAdNative); bindNativeAdViews reads the icon, cover and badge
	 * helpers from it.
	 */
	private MNGNativeObject nativeObject;
	/**
	 * The container Flurry renders the banner into; onFetched(FlurryAdBanner) hands this same view
	 * to bannerDidLoad.
	 */
	private FrameLayout bannerLayout;

	@Override
	public void bindNativeAdViews(MAdvertiseNativeContainer nativeContainer,
			ViewGroup mediaContainer, ImageView iconView, View clickableView) {

		if (iconView != null && nativeObject != null) {
			if (nativeObject.getAdIconUrl() != null) {
				nativeObject.displayIcon(iconView, nativeObject.getAdIconUrl());
			} else {
				nativeObject.displayIconEmpty(iconView);
			}
		}

		if (mediaContainer != null) {
			// Video ads load their video asset straight into the media container; any other case
			// shows the cover image held by the wrapped native object.
			if (nativeAd != null && nativeAd.isVideoAd()) {
				nativeAd.getAsset("videoUrl").loadAssetIntoView(mediaContainer);
				mediaContainer.requestLayout();
			} else {
				nativeObject.displayCover(mediaContainer);
			}

		}
		if (nativeAd != null) {
			// Flurry tracks clicks and impressions on the view passed here, so the caller's
			// clickable view must already be in place.
			nativeAd.setTrackingView(clickableView);
		}
		
		if (nativeContainer != null) {
			
			// The container is reset on every bind, before any branding logo is added.
			nativeContainer.resetContainer();
			if (nativeAd != null && nativeAd.getAsset("secHqBrandingLogo") != null
					&& nativeAd.getAsset("secHqBrandingLogo").getValue() != null) {

				ImageView imageview = null;
				String badge = nativeAd.getAsset("secHqBrandingLogo").getValue();
				if(badge != null){
					imageview = new ImageView(mContext);
					nativeObject.displayAdChoice(imageview, badge);
					// The logo view is a 20 dp square, converted to pixels for the current screen.
					int size = (int) AdUtils.dpToPx(20.0f, mContext);
					imageview.setLayoutParams(new ViewGroup.LayoutParams(size, size));
				}
				
				// The position is the one stored by createNative from the targeting preferences.
				nativeContainer.addAdChoice(imageview, getAdChoicePosition());
			}
		
		}
	}

	@Override
	public boolean createRewardedVideo(MNGPreference preferences) {
		// Uses a FlurryAdInterstitial with a separate listener object, and applies no targeting
		// from the preferences.
		if (!isAdSpaceIdValid()) {
			return false;
		} else {
			interstitial = new FlurryAdInterstitial(mContext, adSpaceId);
			interstitial.setListener(new FlurryRewardedVideoListener(this));
			// The timeout starts before fetchAd so that it covers the whole fetch.
			startTimeout(mTimeOut);
			interstitial.fetchAd();
			return true;
		}
	}

	public void onFetched(FlurryAdNative flurryNative) {

		// Copies each asset that is present into a fresh wrapper and leaves absent ones unset. If
		// flurryNative is null, an empty wrapper is still stored and reported as loaded.
		MNGNativeObject nativeObject = new MNGNativeObject(mContext, this);
		if (flurryNative != null) {

			if (flurryNative.getAsset("headline") != null) {
				nativeObject.setTitle(flurryNative.getAsset("headline")
						.getValue()); // String
			}

			if (flurryNative.getAsset("appCategory") != null) {
				nativeObject.setSocialContext(flurryNative.getAsset("appCategory")
						.getValue()); // String
			}

			if (flurryNative.getAsset("summary") != null) {
				nativeObject.setBody(flurryNative.getAsset("summary").getValue()); // String
			}

			if (flurryNative.getAsset("callToAction") != null) {
				nativeObject.setCallToAction(flurryNative.getAsset("callToAction")
						.getValue()); // String
			}

			// No price asset is read, so the price type is always unknown.
			nativeObject.setPriceType(MNGPriceType.MNGPriceTypeUnknown);

			if (flurryNative.getAsset("secImage") != null) {
				nativeObject.setAdIconUrl(flurryNative.getAsset("secImage")
						.getValue()); // String
			}
			
			if (flurryNative.getAsset("secHqImage") != null) {
				nativeObject.setAdCoverImageUrl(flurryNative
						.getAsset("secHqImage")
						.getValue()); // String
			}

			// The badge text comes from the native object helper and is turned into a bitmap for
			// display.
			String badge = MNGNativeObject.getBadge(mContext);
			Bitmap badgeBitmap = AdUtils.formatBadge(badge);

			nativeObject.setBadge(badgeBitmap);
		}

		this.nativeObject = nativeObject;
		nativeObjectDidLoad(nativeObject);

	}

	public FlurryAdapter(HashMap<String, String> serverParameter, Context context,
			Handler handler, int timeout) {
		super(serverParameter, context, handler, timeout);

		adSpaceId = mParameters.get("ADSPACEID");

		// The analytics session opened here is closed in releaseMemory.
		FlurryAgent.onStartSession(mContext);

	}

	/**
	 * Always returns a targeting object; when the preferences are null it carries no settings.
	 */
	private FlurryAdTargeting buildTargeting(MNGPreference targeting) {
		FlurryAdTargeting flurryAdTargeting = new FlurryAdTargeting();

		if (targeting != null) {
			// An age of -1 marks that no age was set, so it is not sent.
			final int DEFAULT_AGE_TARGETING = -1;

			// AGE
			if (targeting.getAge() != DEFAULT_AGE_TARGETING) {
				flurryAdTargeting.setAge(targeting.getAge());

			}

			// LOCATION
			if (targeting.getLocation() != null) {
				// Coordinates are narrowed from double to float, as setLocation takes.
				float latitude = (float) targeting.getLocation().getLatitude();
				float longitude = (float) targeting.getLocation()
						.getLongitude();

				flurryAdTargeting.setLocation(latitude, longitude);

			}

			// KEYWORDS
			if (targeting.getKeyword() != null
					&& !targeting.getKeyword().isEmpty()) {

				String keyword = targeting.getKeyword();
				// Keywords are parsed as key=value pairs separated by semicolons. For example,
				// "age=30;city=Rome;bad;a=b=c;=x" gives {age=30, city=Rome}. "bad" splits into one
				// part and "a=b=c" into three, so both are dropped, and "=x" is dropped for its
				// empty key.
				String[] pairs = keyword.split(";");
				HashMap<String, String> keywordMap = new HashMap<String, String>();

				for (int i = 0; i < pairs.length; i++) {
					String[] keyVal = pairs[i].split("=");
					if (keyVal.length == 2) {
						String key = keyVal[0];
						String val = keyVal[1];

						if (key != null && !key.isEmpty() && val != null
								&& !val.isEmpty()) {
							keywordMap.put(key, val);
						}
					}
				}

				flurryAdTargeting.setKeywords(keywordMap);

			}

			// GENDER
			FlurryGender flurryGender = FlurryGender.UNKNOWN;

			// Any gender other than male and female stays UNKNOWN.
			switch (targeting.getGender()) {
			case MNGGenderMale:
				flurryGender = FlurryGender.MALE;
				break;

			case MNGGenderFemale:
				flurryGender = FlurryGender.FEMALE;
				break;
			default:

				break;
			}
			flurryAdTargeting.setGender(flurryGender);

		}
		return flurryAdTargeting;

	}

	/**
	 * Logs an error when the id is null or empty, so each create method can simply return false.
	 */
	private boolean isAdSpaceIdValid() {
		if (adSpaceId != null && !adSpaceId.isEmpty()) {

		} else {
			AdLogger.error(TAG, "Verify your ids");
			return false;
		}
		return true;
	}

	@Override
	public boolean createBanner(MNGFrame frame, MNGPreference targeting) {
		if (!isAdSpaceIdValid()) {
			return false;
		}
		
		// The frame is given in dp; the layout is sized in pixels.
		int width = (int) AdUtils.dpToPx(frame.getWidth(), mContext);
		int height = (int) AdUtils.dpToPx(frame.getHeight(), mContext);
		
		FrameLayout bannerLayout = new FrameLayout(mContext);
		bannerLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		
		this.bannerLayout = bannerLayout;
		// bannerHeight keeps the dp height, not the pixel height, and is passed on to
		// bannerDidLoad.
		super.bannerHeight = frame.getHeight();
		
		banner = new FlurryAdBanner(mContext, bannerLayout, adSpaceId);

		banner.setListener(this);

		// Optionally set additional targeting parameters
		FlurryAdTargeting flurryAdTargeting = buildTargeting(targeting);

		banner.setTargeting(flurryAdTargeting);
		startTimeout(mTimeOut);
		banner.fetchAd();

		return true;
	}

	public void onAppExit(FlurryAdBanner flurryBanner) {

	}

	public void onAppExit(FlurryAdInterstitial flurryInterstitial) {

	}

	public void onAppExit(FlurryAdNative flurryNative) {

	}

	/**
	 * All three click overloads report the same onAdClicked, whatever the ad type.
	 */
	public void onClicked(FlurryAdBanner flurryBanner) {

		onAdClicked();

	}

	public void onClicked(FlurryAdInterstitial flurryInterstitial) {

		onAdClicked();

	}

	public void onClicked(FlurryAdNative flurryNative) {

		onAdClicked();

	}

	public void onClose(FlurryAdInterstitial flurryInterstitial) {

		interstitialDisappear();

	}

	public void onCloseFullscreen(FlurryAdBanner flurryBanner) {

	}

	public void onCloseFullscreen(FlurryAdNative flurryNative) {

	}

	public void onCollapsed(FlurryAdNative flurryNative) {

	}

	public void onDisplay(FlurryAdInterstitial flurryInterstitial) {

	}

	/**
	 * Each error overload builds a message from the error type and code, and reports it through
	 * the fail method for its own ad type.
	 */
	public void onError(FlurryAdBanner flurryBanner, FlurryAdErrorType errorType,
			int errorCode) {
		String message = "Banner ad load error - Error type: " + errorType
				+ " Code: " + errorCode;
		bannerDidFail(new Exception(message));
	}

	public void onError(FlurryAdInterstitial flurryInterstitial, FlurryAdErrorType errorType,
			int errorCode) {
		String message = "interstitial ad load error - Error type: "
				+ errorType + " Code: " + errorCode;
		interstitialDidFail(new Exception(message));
	}

	public void onError(FlurryAdNative flurryNative, FlurryAdErrorType errorType,
			int errorCode) {
		String message = "native ad load error - Error type: " + errorType
				+ " Code: " + errorCode;
		nativeObjectDidFail(new Exception(message));
	}

	public void onExpanded(FlurryAdNative flurryNative) {

	}

	public void onFetched(FlurryAdBanner flurryBanner) {

		// The load is reported with the container first, and only then does displayAd render the
		// ad into it.
		bannerDidLoad(bannerLayout, this.bannerHeight);
		banner.displayAd();

	}

	public void onFetched(FlurryAdInterstitial flurryInterstitial) {

		interstitialDidLoad();
	}

	public void onImpressionLogged(FlurryAdNative flurryNative) {

	}

	public void onRendered(FlurryAdBanner flurryBanner) {

	}

	public void onRendered(FlurryAdInterstitial flurryInterstitial) {

	}

	public void onShowFullscreen(FlurryAdBanner flurryBanner) {

	}

	public void onShowFullscreen(FlurryAdNative flurryNative) {

	}

	public void onVideoCompleted(FlurryAdBanner flurryBanner) {

	}

	public void onVideoCompleted(FlurryAdInterstitial flurryInterstitial) {

	}

	@Override
	public boolean createInterstitial(MNGPreference targeting, boolean video) {
		if (!isAdSpaceIdValid()) {
			return false;
		} else {
			// Replaces any earlier interstitial, including one made by createRewardedVideo.
			interstitial = new FlurryAdInterstitial(mContext, adSpaceId);

			interstitial.setListener(this);

			FlurryAdTargeting flurryAdTargeting = buildTargeting(targeting);

			interstitial.setTargeting(flurryAdTargeting);
			startTimeout(mTimeOut);
			// Fetch the ad for your Ad Space
			interstitial.fetchAd();
			return true;
		}
	}

	@Override
	public boolean createNative(MNGPreference targeting, boolean isNativeBanner) {
		if (!isAdSpaceIdValid()) {
			return false;
		} else {
			nativeAd = new FlurryAdNative(mContext, adSpaceId);
			nativeAd.setListener(this);

			if (targeting != null) {
				// The ad choice position is stored only when preferences are given; otherwise the
				// earlier value stays.
				this.setAdChoicePosition(targeting.getAdChoicePosition());
			}

			FlurryAdTargeting flurryAdTargeting = buildTargeting(targeting);

			nativeAd.setTargeting(flurryAdTargeting);
			startTimeout(mTimeOut);
			nativeAd.fetchAd();
			return true;
		}

	}

	@Override
	public boolean displayInterstitial() {
		// Call displayAd to display the interstitial
		boolean returnValue = false;
		// Returns false without showing anything when nothing has been fetched or created yet.
		if (isInterstitialReady()) {
			interstitial.displayAd();
			returnValue = true;
		}

		return returnValue;
	}

	@Override
	public boolean isInterstitialReady() {
		if (interstitial != null) {
			return interstitial.isReady();
		} else {
			return false;
		}
	}

	@Override
	public boolean isRewardedVideoReady() {
		if (interstitial != null) {
			return interstitial.isReady();
		} else {
			return false;
		}
	}

	@Override
	public void releaseMemory() {
		// Each ad object is destroyed and nulled, so the ready checks return false afterwards.
		if (interstitial != null) {
			interstitial.destroy();
			interstitial = null;
		}

		if (banner != null) {
			banner.destroy();
			banner = null;
		}

		if (nativeAd != null) {
			nativeAd.destroy();
			nativeAd = null;
		}

		// Any exception from ending the session is swallowed, so super.releaseMemory still runs.
		try {

			FlurryAgent.onEndSession(mContext);
		} catch (Exception exception) {
		}
		super.releaseMemory();
	}

	@Override
	public boolean showRewardedVideo() {
		boolean returnValue = false;
		// Showing also requires an Activity context; with any other context the call returns
		// false.
		if (isRewardedVideoReady() && mContext instanceof Activity) {
			interstitial.displayAd();
			returnValue = true;

		} else {
			returnValue = false;
		}

		return returnValue;
	}


}
