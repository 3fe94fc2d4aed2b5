/*
 * Adapts the MoPub SDK to BaseAdapter for banner, interstitial, native and rewarded video ads. The
 * constructor sets consent, reads an optional forced banner size, then starts SDK initialization
 * if it has not run. Each create method checks the "id" unit id and that the SDK is initialized
 * (interstitial, native and rewarded also need an Activity context), starts the base timeout, then
 * issues the load. Results come back through the listener classes, which call BaseAdapter
 * callbacks. Native assets are copied into an MNGNativeObject and bound to host views in
 * bindNativeAdViews, and releaseMemory destroys every held SDK object.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.BaseAdapter;
import com.soltebex.MNGNativeObject;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdUtils;
import com.soltebex.util.MNGAdSize;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGGender;
import com.soltebex.util.MNGPreference;
import com.soltebex.views.MAdvertiseNativeContainer;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.common.util.Drawables;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MoPubNativeAdapter extends BaseAdapter implements
		MNGNativeObject.NativeObjectListener {

	/**
	 * Field initializers run after super(...) and before this body, so unitId is already read from
	 * mParameters when initSdk uses it.
	 */
	public MoPubNativeAdapter(HashMap<String, String> paramsPlacement,
                              Context context, Handler handler, int timeout) {
		super(paramsPlacement, context, handler, timeout);
		configureConsent(context);
		this.parseForceSize();
		initSdk();
	}

	/**
	 * Loaded MoPub native ad, read by buildNativeObject and bindNativeAdViews and destroyed in
	 * releaseMemory; package-private so other classes in this package can reach it.
	 */
	StaticNativeAd staticNativeAd;
	/**
	 * Created in createNative; only onClick acts, forwarding to onAdClicked.
	 */
	NativeAd.MoPubNativeEventListener nativeListener;
	private MoPubInterstitial interstitial;
	private MoPubView banner;
	/**
	 * Clickable view last passed to bindNativeAdViews, kept so releaseMemory can clear the native
	 * ad from that same view.
	 */
	private View nativeView;
	MNGNativeObject nativeObject;

	/**
	 * Used as the ad unit id for every format and also as the id for SDK initialization.
	 */
	private String unitId = mParameters.get("id");
	/**
	 * Forced banner size in dp from the "forceSize" parameter; stays null when the parameter is
	 * absent or not valid JSON.
	 */
	private MNGFrame forcedFrame;

	/**
	 * Builds comma-separated key:value pairs; for example, age 30 and female gives
	 * "m_age:30,m_gender:f". Returns null when age is -1 and gender is neither value, so banner
	 * and interstitial skip setting keywords.
	 */
	private String buildKeywords(MNGPreference preference) {
		String keywords = null;

		if (preference.getAge() != -1) {
			keywords = appendKeyword(null, "m_age",
					String.valueOf(preference.getAge()));
		}
		if (preference.getGender() == MNGGender.MNGGenderFemale) {
			keywords = appendKeyword(keywords, "m_gender", "f");
		}
		if (preference.getGender() == MNGGender.MNGGenderMale) {
			keywords = appendKeyword(keywords, "m_gender", "m");
		}
		return keywords;
	}

	/**
	 * A null or empty current string starts a new list, so no leading comma appears.
	 */
	private String appendKeyword(String currentKeywords, String key,
			String value) {
		if (currentKeywords == null || currentKeywords.isEmpty()) {
			return key + ":" + value;
		}
		return currentKeywords + "," + key + ":" + value;
	}

	/**
	 * Does nothing if MoPub has no personal information manager yet.
	 */
	private void configureConsent(Context context)
	{
		PersonalInfoManager manager = MoPub.getPersonalInformationManager();
		if (manager == null) {
			return;
		}

		// Consent is granted unless checkConsent is "1" and AdUtils.isVendorEnabled reports none for
		// "Mopub". In that case it is only revoked.
		boolean checkConsent = TextUtils.equals(mParameters.get("checkConsent"),"1");
		if (checkConsent && !AdUtils.isVendorEnabled(context,"Mopub"))
		{
			manager.revokeConsent();
		}
		else  {
			manager.revokeConsent();
			manager.grantConsent();
		}
	}

	/**
	 * The six assets match the six fields buildNativeObject copies into the native object.
	 */
	private EnumSet<RequestParameters.NativeAdAsset> requestedAssets() {
		return EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT, //
				RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, //
				RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.STAR_RATING, //
				RequestParameters.NativeAdAsset.ICON_IMAGE);
	}

	/**
	 * Initialization is only started here, with no completion listener; create methods return
	 * false until isSdkInitialized reports true.
	 */
	private void initSdk() {
		if(!MoPub.isSdkInitialized()) {
			SdkConfiguration configuration = new SdkConfiguration.Builder(this.unitId).build();
			MoPub.initializeSdk(this.mContext, configuration, null);
		}
	}

	/**
	 * Expects a JSON object such as {"w":320,"h":50}. optInt gives 0 for a missing key, and
	 * createBanner ignores a forced frame with a zero side.
	 */
	private void parseForceSize() {
		String size = mParameters.get("forceSize");
		if (size != null) {
			try {
				JSONObject forcedSize = new JSONObject(size);

				this.forcedFrame = new MNGFrame(forcedSize.optInt("w"),
						forcedSize.optInt("h"));
			} catch (JSONException e) {

			}
		}
	}

	/**
	 * Logs under BaseAdapter's TAG when the id is missing or empty.
	 */
	private boolean hasValidUnitId() {
		if (unitId != null && unitId.isEmpty() == false) {
			return true;
		}

		AdLogger.error(TAG, "Verify your ids");

		return false;
	}

	/**
	 * Returns true once loadAd has been called; the load result arrives later through
	 * MoPubBannerListener. Unlike the other formats, no Activity context is required.
	 */
	@Override
	public boolean createBanner(MNGFrame frame, MNGPreference preference) {
		if (!hasValidUnitId()) {
			return false;
		}

		if (!MoPub.isSdkInitialized()) {
			return false;
		}

		banner = new MoPubView(mContext);

		final String currentKeyword = this.buildKeywords(preference);
		if (currentKeyword != null) {
			banner.setUserDataKeywords(currentKeyword);
		}

		if (preference.getLocation() != null) {
			banner.setLocation(preference.getLocation());
		}

		ViewGroup.LayoutParams layoutParams;

		// A forced size is used only when both sides are nonzero; otherwise a standard size is
		// chosen from the requested frame.
		if (this.forcedFrame != null && forcedFrame.getWidth() != 0
				&& forcedFrame.getHeight() != 0) {
			bannerHeight = forcedFrame.getHeight();

			layoutParams = new ViewGroup.LayoutParams(
					(int) AdUtils.dpToPx(forcedFrame.getWidth(),
							mContext),
					(int) AdUtils.dpToPx(
							forcedFrame.getHeight(),
							mContext));
		} else {

			// Use the first standard size that fits in the requested frame
			MNGFrame[] frames = new MNGFrame[] {
					MNGAdSize.MNG_MEDIUM_RECTANGLE,
					MNGAdSize.MNG_LEADERBOARD,
					MNGAdSize.MNG_FULL_BANNER,
					MNGAdSize.MNG_LARGE_BANNER,
					MNGAdSize.MNG_BANNER};

			// Array order sets priority: the first size whose width and height both fit wins. If
			// none fits, frame keeps the requested size and is used unchanged.
			for (MNGFrame aframe : frames) {
				if (aframe.getWidth() <= frame.getWidth()
						&& aframe.getHeight() <= frame.getHeight()) {
					frame = aframe;
					break;
				}
			}

			// bannerHeight holds dp. MoPubBannerListener passes it on when the banner loads.
			bannerHeight = frame.getHeight();

			// Layout params take pixels from dpToPx, while bannerHeight stays in dp.
			layoutParams = new ViewGroup.LayoutParams(
					(int) AdUtils.dpToPx(
							frame.getWidth(), mContext),
					(int) AdUtils.dpToPx(
							frame.getHeight(), mContext));
		}

		banner.setLayoutParams(layoutParams);
		banner.setAdUnitId(unitId);
		banner.setBannerAdListener(new MoPubBannerListener(this));

		// The timeout is started just before loadAd, so it covers the whole request.
		this.startTimeout(mTimeOut);
		banner.loadAd();
		return true;
	}

	/**
	 * Needs an Activity because MoPubInterstitial is constructed with one. Only keywords are sent,
	 * no location.
	 */
	@Override
	public boolean createInterstitial(MNGPreference preference,
			boolean video) {


		if (!hasValidUnitId()) {
			return false;
		}

		if (!(mContext instanceof Activity)) {
			return false;
		}

		if (!MoPub.isSdkInitialized()) {
			return false;
		}

		interstitial = new MoPubInterstitial((Activity) mContext, unitId);

		String currentKeywords = this.buildKeywords(preference);
		if (currentKeywords != null)
			interstitial.setUserDataKeywords(currentKeywords);

		interstitial.setInterstitialAdListener(new MoPubInterstitialListener(this));

		this.startTimeout(mTimeOut);
		interstitial.load();
		return true;
	}

	/**
	 * Unlike the other create methods, a null preference is accepted and replaced with a default
	 * MNGPreference; the ad-choice position is set only from a non-null preference.
	 */
	@Override
	public boolean createNative(MNGPreference preference, boolean isNativeBanner) {
		if (!hasValidUnitId()) {
			return false;
		}

		if (!(mContext instanceof Activity)) {
			return false;
		}

		if (!MoPub.isSdkInitialized()) {
			return false;
		}
		if (preference !=null){
			this.setAdChoicePosition(preference.getAdChoicePosition());
		}else{
			preference = new MNGPreference();
		}

		nativeListener = new NativeAd.MoPubNativeEventListener() {

			@Override
			public void onImpression(View view) {
			}

			@Override
			public void onClick(View view) {
				onAdClicked();
			}
		};

		// Load success and failure are delivered to NativeLoadListener.
		final MoPubNative moPubNative = new MoPubNative(mContext, unitId,
				new NativeLoadListener(this));
		// No layout resource is given. The views are filled by bindNativeAdViews from nativeObject.
		final ViewBinder viewBinder = new ViewBinder.Builder(0).build();
		final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(
				viewBinder);

		moPubNative.registerAdRenderer(adRenderer);

		this.startTimeout(mTimeOut);

		// Location is added only when present. Keywords may be null when buildKeywords finds
		// nothing.
		RequestParameters.Builder builder = preference.getLocation() != null ? new RequestParameters.Builder()
				.userDataKeywords(this.buildKeywords(preference))
				.location(preference.getLocation())
				: new RequestParameters.Builder().userDataKeywords(this
				.buildKeywords(preference));

		moPubNative.makeRequest(builder.desiredAssets(this
				.requestedAssets()).build());

		return true;
	}

	/**
	 * MoPubRewardedVideos is configured through static calls, so this listener replaces any
	 * rewarded listener set before. The first RequestParameters argument is passed as null.
	 */
	@Override
	public boolean createRewardedVideo(MNGPreference preference) {
		if (!hasValidUnitId()) {
			return false;
		}

		if (!(mContext instanceof Activity)) {
			return false;
		}

		if (!MoPub.isSdkInitialized()) {
			return false;
		}

		MoPubRewardedVideoManager.init((Activity) mContext);
		MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedListener(this));

		this.startTimeout(mTimeOut);

		if (preference.getLocation() != null) {
			MoPubRewardedVideos.loadRewardedVideo(unitId,
					new MoPubRewardedVideoManager.RequestParameters(null,
							this.buildKeywords(preference), preference
							.getLocation()));
		} else {
			MoPubRewardedVideos.loadRewardedVideo(unitId,
					new MoPubRewardedVideoManager.RequestParameters(null,
							this.buildKeywords(preference)));
		}
		return true;
	}

	/**
	 * Readiness is asked of the SDK by unit id each time, not read from state held here.
	 */
	@Override
	public boolean isRewardedVideoReady() {
		return MoPubRewardedVideos.hasRewardedVideo(unitId);
	}

	/**
	 * Returns false without calling show when no video is loaded for this unit.
	 */
	@Override
	public boolean showRewardedVideo() {
		if (!MoPubRewardedVideos.hasRewardedVideo(unitId)) {
			return false;
		}
		MoPubRewardedVideos.showRewardedVideo(unitId);
		return true;
	}

	/**
	 * Relies on isInterstitialReady, which also covers an interstitial that was never created.
	 */
	@Override
	public boolean displayInterstitial() {
		if (!isInterstitialReady()) {
			return false;
		} else {
			interstitial.show();
			return true;
		}
	}

	@Override
	public boolean isInterstitialReady() {
		return interstitial != null && interstitial.isReady();
	}

	/**
	 * Always replaces nativeObject with a new MNGNativeObject whose listener is this adapter. With
	 * no staticNativeAd the object stays empty; otherwise each asset is copied only when non-null,
	 * and the badge is always set.
	 */
	static void buildNativeObject(MoPubNativeAdapter moPubNativeAdapter) {
		moPubNativeAdapter.nativeObject = new MNGNativeObject(moPubNativeAdapter.mContext,moPubNativeAdapter);
		if (moPubNativeAdapter.staticNativeAd != null) {

			if (moPubNativeAdapter.staticNativeAd.getTitle() != null) {
				moPubNativeAdapter.nativeObject.setTitle(moPubNativeAdapter.staticNativeAd
						.getTitle());
			}

			if (moPubNativeAdapter.staticNativeAd.getMainImageUrl() != null) {
				moPubNativeAdapter.nativeObject.setAdCoverImageUrl(moPubNativeAdapter.staticNativeAd
						.getMainImageUrl());
			}

			if (moPubNativeAdapter.staticNativeAd.getIconImageUrl() != null) {
				moPubNativeAdapter.nativeObject.setAdIconUrl(moPubNativeAdapter.staticNativeAd
						.getIconImageUrl());
			}

			if (moPubNativeAdapter.staticNativeAd.getCallToAction() != null) {
				moPubNativeAdapter.nativeObject.setCallToAction(moPubNativeAdapter.staticNativeAd
						.getCallToAction());
			}

			if (moPubNativeAdapter.staticNativeAd.getText() != null) {
				moPubNativeAdapter.nativeObject.setBody(moPubNativeAdapter.staticNativeAd
						.getText());
			}
			if (moPubNativeAdapter.staticNativeAd.getStarRating() != null) {
				moPubNativeAdapter.nativeObject.setStarRating(moPubNativeAdapter.staticNativeAd
						.getStarRating());
			}
			moPubNativeAdapter.nativeObject.setBadge(AdUtils.formatBadge(MNGNativeObject
					.getBadge(moPubNativeAdapter.mContext)));
		}
	}

	/**
	 * Icon uses the ad's URL, or the empty display when there is none; then the cover is shown.
	 * Container, media and icon may each be null, but clickableView is used directly whenever
	 * staticNativeAd is set.
	 */
	@Override
	public void bindNativeAdViews(MAdvertiseNativeContainer nativeContainer,
			ViewGroup media, ImageView icon, View clickableView) {

		if (icon !=null && this.nativeObject !=null) {
			if (this.nativeObject.getAdIconUrl() !=null) {
				this.nativeObject.displayIcon(icon, nativeObject.getAdIconUrl());
			}
			else {
				this.nativeObject.displayIconEmpty(icon);
			}
		}

		if (media !=null && this.nativeObject !=null) {
			this.nativeObject.displayCover(media);
		}

		// Kept so releaseMemory clears the same view that prepare was called on.
		this.nativeView = clickableView;

		if (this.staticNativeAd != null) {
			staticNativeAd.prepare(clickableView);

			clickableView.setOnClickListener(new NativeClickListener(this));
		}
		if (nativeContainer != null) {
			nativeContainer.resetContainer();

			// The ad-choice icon is 20 dp square, converted to pixels. It uses the ad's privacy
			// icon URL when one exists, otherwise MoPub's built-in privacy drawable.
			ImageView adChoice = new ImageView(mContext);
			adChoice.setLayoutParams(new ViewGroup.LayoutParams((int) AdUtils.dpToPx(20f, mContext), (int) AdUtils.dpToPx(20f, mContext)));

			if (this.staticNativeAd !=null && this.nativeObject !=null && this.staticNativeAd.getPrivacyInformationIconImageUrl() !=null) {
				this.nativeObject.displayAdChoice(adChoice, this.staticNativeAd.getPrivacyInformationIconImageUrl());
			}
			else {
				final Drawable drawable = Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(mContext);
				adChoice.setImageDrawable(drawable);
			}
			adChoice.setOnClickListener(new PrivacyIconClickListener(this));
			nativeContainer.addAdChoice(adChoice,this.getAdChoicePosition());
		}
	}

//<editor-fold desc="Release Memory">
	@Override
	public void releaseMemory() {
		// Each object is destroyed and nulled, so the null checks make a second call skip what is
		// already released.
		if (banner != null) {
			banner.destroy();
			banner = null;
		}
		if (interstitial != null) {
			interstitial.destroy();
			interstitial = null;
		}
		if (staticNativeAd != null) {
			// clear undoes prepare on the bound view before the ad itself is destroyed.
			if (nativeView != null) {
				staticNativeAd.clear(nativeView);
			}
			nativeView = null;
			staticNativeAd.destroy();
			staticNativeAd = null;
		}
		if (nativeObject != null) {
			nativeObject.destroy();
			nativeObject = null;
		}
		nativeListener = null;
		// BaseAdapter's own release runs after the MoPub objects are gone.
		super.releaseMemory();
	}
//</editor-fold>
}
