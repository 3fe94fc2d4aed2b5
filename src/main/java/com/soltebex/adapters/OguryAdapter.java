/*
 * Serves Ogury banner, interstitial and thumbnail ads through the BaseAdapter contract. The
 * constructor starts the Ogury SDK with the presage key. When a consent string is stored, it also
 * passes that string to Ogury's TCF v2 consent call, together with partner ids mapped from stored
 * vendor names. Each create method checks the ad unit id and the Activity context, starts the base
 * timeout and loads, and Ogury callbacks report back into BaseAdapter through listener objects.
 * Display and readiness methods act on the fields the create calls set, and releaseMemory drops
 * them.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.soltebex.BaseAdapter;
import com.soltebex.util.AdLogger;
import com.soltebex.util.ConsentUtils;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.ogury.cm.OguryChoiceManagerExternal;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryBannerAdSize;
import com.ogury.ed.OguryBannerAdView;
import com.ogury.ed.OguryInterstitialAd;
import com.ogury.ed.OguryThumbnailAd;
import com.ogury.ed.OguryThumbnailAdListener;
import com.ogury.ed.OguryThumbnailGravity;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OguryAdapter extends BaseAdapter {

    OguryBannerAdView bannerView;
    private OguryInterstitialAd interstitialAd;

    private OguryThumbnailAd thumbnailAd;

    /**
     * Read from the adUnitId parameter; each create method refuses to load while it is null or
     * empty.
     */
    private String adUnitId;

    public OguryAdapter(HashMap<String, String> parameters, Context context, Handler handler, int timeout) throws Exception {
        super(parameters, context, handler, timeout);
        String presageKey = mParameters.get("presage_key");
        adUnitId = mParameters.get("adUnitId");
        // Only a missing presage key stops construction; a missing adUnitId is accepted here and
        // rejected later by the create methods.
        if (presageKey == null) {
            throw new IllegalStateException("Calling ogury with key: " + presageKey + "is not acceptable");
        }
        initOgury(presageKey);
    }

    /**
     * Starts the SDK first, then forwards consent only when ConsentUtils returns a non-null
     * string; with no stored consent, no consent call is made.
     */
    private void initOgury (String assetKey){
        // Get SDK configuration.
        OguryConfiguration configuration = new OguryConfiguration.Builder(mContext, assetKey).build();

        // Start the Ogury SDK.
        Ogury.start(configuration);

        String consent = ConsentUtils.getConsentString(mContext);

        if(consent != null){
            // Allow or deny some partners consent as per stored user choice.
            Integer[] allowedPartners = getPartnerIdFromIABTCFVendorSharedPref(mContext);

            // The partner array can be empty, when no vendors are stored or their JSON fails to
            // parse, and it is still passed.
            OguryChoiceManagerExternal.TcfV2.setConsent(
                    mContext,
                    assetKey,
                    consent,
                    allowedPartners
            );
        }



    }

    // Maps the stored external vendor names to Ogury partner ids.
    private static Integer[] getPartnerIdFromIABTCFVendorSharedPref(Context context) {
        // Expects a JSON array of objects, each with a name field, under the
        // IABTCF_Madvertise_ExternalVendors key of the default shared preferences.
        try {
            String vendors = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("IABTCF_Madvertise_ExternalVendors", null);
            // With no stored value it returns an empty array rather than null, so setConsent
            // always receives an array.
            if (vendors == null) {
                return new Integer[0];
            }
            ArrayList<Integer> partners = new ArrayList<>();
            JSONArray vendorArray = new JSONArray(vendors);
            // Each known name adds its fixed id, unknown names are skipped, and a repeated name
            // adds its id again. For example, [{"name":"AppLovin"},{"name":"Mopub"}] gives [5,
            // 12].
            for (int i = 0; i < vendorArray.length(); i++) {
                JSONObject vendor = vendorArray.getJSONObject(i);
                if (vendor.getString("name").equals("Google Mobile Ads")) {
                    partners.add(Integer.valueOf(3));
                }
                if (vendor.getString("name").equals("Amazon Publisher Services")) {
                    partners.add(Integer.valueOf(4));
                }
                if (vendor.getString("name").equals("AppLovin")) {
                    partners.add(Integer.valueOf(5));
                }
                if (vendor.getString("name").equals("Facebook Audience Network")) {
                    partners.add(Integer.valueOf(9));
                }
                if (vendor.getString("name").equals("Mopub")) {
                    partners.add(Integer.valueOf(12));
                }
            }
            return partners.toArray(new Integer[partners.size()]);
        } catch (JSONException e) {
            // Any parse error, including an element that is not an object or has no name, discards
            // ids already collected and returns an empty array.
            return new Integer[0];
        }
    }

    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference adPreferences) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            AdLogger.warn(TAG, "Verify your Ogury AdUnitId");
            return false;
        }

        // A non-Activity context returns false before any Ogury view is built.
        if (!(mContext instanceof Activity)) {
            return false;
        }
        bannerView = new OguryBannerAdView(mContext);
        bannerView.setAdUnit(adUnitId);

        // Only two sizes exist. A frame 100 high gets 320x50 with bannerHeight 50, and one 250 or
        // taller gets 300x250 with bannerHeight 250.
        if(frame.getHeight() < 250){
            bannerHeight = 50;
            bannerView.setAdSize(OguryBannerAdSize.SMALL_BANNER_320x50);
        } else{
            bannerHeight = 250;
            bannerView.setAdSize(OguryBannerAdSize.MPU_300x250);
        }
        // The listener is attached before loadAd, so the load result reaches OguryBannerAdapter
        // and from there this adapter.
        bannerView.setListener(new OguryBannerAdapter(this));


        // The timeout is already running when loadAd starts, so it covers the whole load.
        startTimeout(mTimeOut);
        bannerView.loadAd();
        return true;
    }

    @Override
    public boolean createInterstitial(MNGPreference adPreferences, boolean video) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            AdLogger.warn(TAG, "Verify your Ogury AdUnitId");
            return false;
        }

        if (!(mContext instanceof Activity)) {
            return false;
        }
        // Here the timeout starts before the interstitial object is built, and the listener is set
        // before load() so that OguryInterstitialAdapter receives the result.
        startTimeout(mTimeOut);
        interstitialAd = new OguryInterstitialAd(mContext, adUnitId);
        interstitialAd.setListener(new OguryInterstitialAdapter(this));
        interstitialAd.load();
        return true;
    }

    @Override
    public boolean createThumbnail(MNGPreference adPreferences, int width, int height) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            AdLogger.warn(TAG, "Verify your Ogury AdUnitId");
            return false;
        }

        // Like the other formats, a thumbnail needs an Activity context: showing it casts mContext
        // to Activity.
        if (!(mContext instanceof Activity)) {
            return false;
        }
        thumbnailAd = new OguryThumbnailAd(mContext, adUnitId);
        // Maps each Ogury thumbnail event to the matching BaseAdapter callback. Errors become an
        // Exception prefixed with "Ogury Ad - ".
        thumbnailAd.setListener(new OguryThumbnailAdListener() {
            @Override
            public void onAdLoaded() {
                thumbnailDidLoad();
            }

            @Override
            public void onAdDisplayed() {
                thumbnailDidDisplayed();
            }

            @Override
            public void onAdError(OguryError oguryError) {
                thumbnailDidFail(new Exception("Ogury Ad - " + oguryError.getMessage()));
            }

            @Override
            public void onAdClicked() {
                OguryAdapter.this.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                thumbnailDidClosed();
            }

        });

        startTimeout(mTimeOut);

        // If either dimension is zero, the SDK's default-size load is used. For example, 0 by 180
        // ignores the 180.
        if (width == 0 || height == 0) {
            thumbnailAd.load();
        }
        else {
            thumbnailAd.load(width, height);
        }
        return true;
    }

    @Override
    public boolean displayInterstitial() {
        // Shows only an interstitial that exists and reports loaded; otherwise it returns false
        // and does nothing.
        if (isInterstitialReady()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean showThumbnail(int position, int pxMarginX, int pxMarginY) {
        // Checks only that a thumbnail was created, not that it finished loading.
        if (thumbnailAd != null) {
            // Position 1 is top-left, 2 bottom-right and 3 bottom-left. Any other value, 0
            // included, gives top-right. The margins are passed through in pixels.
            switch (position) {
                case 1:
                    thumbnailAd.show((Activity) mContext, OguryThumbnailGravity.TOP_LEFT, pxMarginX, pxMarginY);
                    break;
                case 2:
                    thumbnailAd.show((Activity) mContext, OguryThumbnailGravity.BOTTOM_RIGHT, pxMarginX, pxMarginY);
                    break;
                case 3:
                    thumbnailAd.show((Activity) mContext, OguryThumbnailGravity.BOTTOM_LEFT, pxMarginX, pxMarginY);
                    break;
                default:
                    thumbnailAd.show((Activity) mContext, OguryThumbnailGravity.TOP_RIGHT, pxMarginX, pxMarginY);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean showThumbnail() {
        if(thumbnailAd != null) {
            // The cast holds because thumbnailAd is assigned only after createThumbnail has
            // confirmed an Activity context.
            thumbnailAd.show((Activity) mContext);
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public boolean isThumbnailReady() {
        if(thumbnailAd != null){
            return thumbnailAd.isLoaded();
        }
        return false;
    }

    @Override
    public void releaseMemory(){
        // The interstitial and thumbnail references are just cleared, while the banner view is
        // destroyed but stays referenced. The base cleanup runs last.
        if(interstitialAd != null){
            interstitialAd = null;
        }

        if(bannerView != null){
            bannerView.destroy();
        }

        if(thumbnailAd != null){
            thumbnailAd = null;
        }

        super.releaseMemory();
    }
}
