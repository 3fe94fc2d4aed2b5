/*
 * Static helpers used across adapters, bidders and analytics: device and app identifiers, class
 * and network checks, consent lookup, bid keywords for the ad server, badge drawing and unit
 * conversion. None of them keeps state. Missing or malformed stored consent data gives false, a
 * non-number gives -1, and buildKeywords skips empty values.
 */
package com.soltebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.amazon.device.ads.DTBAdResponse;

import com.soltebex.service.MNGAnalyticsService;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 * Helpers shared by adapters, bidders and analytics.
 */
public final class AdUtils {

    private AdUtils() {
    }

    public static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }

    /** Whether an optional SDK class is on the class path. */
    public static boolean isClassAvailable(String className) {
        try {
            // Class.forName also initialises the class, so its static initialisers run if it is
            // found.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the consent tool allowed the vendor: its name is in the JSON array of
     * {"name": ...} stored under IABTCF_Madvertise_ExternalVendors.
     */
    public static boolean isVendorEnabled(Context context, String vendorName) {
        String vendors = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("IABTCF_Madvertise_ExternalVendors", null);
        if (vendors == null) {
            return false;
        }
        try {
            JSONArray vendorArray = new JSONArray(vendors);
            for (int i = 0; i < vendorArray.length(); i++) {
                // An entry that is not a JSON object throws and ends the search with false, even
                // if a later entry would match.
                if (vendorName.equals(vendorArray.getJSONObject(i).optString("name"))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            // an unreadable list allows no vendor
        }
        return false;
    }

    /**
     * The bids of one bidding round as "k=v;k=v" ad server keywords, "" when there is no bid. The
     * request id is added with the first bid; empty values are left out.
     */
    public static String buildKeywords(DTBAdResponse amazonResponse, String smartPrice, String smartCurrency,
                                       String criteoPrice, String criteoBidId, String requestId, String criteoDisplayUrl,
                                       String fbBidderToken, String fbPlacementId, String fbPropertyId) {
        StringBuilder keywords = new StringBuilder();
        if (amazonResponse != null) {
            // Every Amazon custom parameter becomes one keyword, with its values joined by commas.
            for (Map.Entry<String, List<String>> param : amazonResponse.getDefaultDisplayAdsRequestCustomParams().entrySet()) {
                appendKeyword(keywords, param.getKey(), TextUtils.join(",", param.getValue()));
            }
        }
        appendKeyword(keywords, "sas_price", smartPrice);
        appendKeyword(keywords, "sas_currency", smartCurrency);
        appendKeyword(keywords, "crt_price", criteoPrice);
        appendKeyword(keywords, "crt_bid", criteoBidId);
        appendKeyword(keywords, "crt_url", criteoDisplayUrl);
        appendKeyword(keywords, "fb_token", fbBidderToken);
        appendKeyword(keywords, "fb_placement", fbPlacementId);
        appendKeyword(keywords, "fb_property", fbPropertyId);
        // The request id goes last, and only when at least one bid keyword was added. For example,
        // price "1.2", currency "EUR" and request "r1" give
        // "sas_price=1.2;sas_currency=EUR;bid_request=r1".
        if (keywords.length() > 0) {
            appendKeyword(keywords, "bid_request", requestId);
        }
        return keywords.toString();
    }

    private static void appendKeyword(StringBuilder keywords, String key, String value) {
        if (value != null && !value.isEmpty()) {
            // The separator goes only between entries, never before the first one.
            if (keywords.length() > 0) {
                keywords.append(';');
            }
            keywords.append(key).append('=').append(value);
        }
    }

    /** The number, or -1 for null or a non-number. */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // A parsed -1 and a non-number therefore look the same to callers.
            return -1;
        }
    }

    /** Draws the badge text on a small dark label. */
    public static Bitmap formatBadge(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(24);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Four pixels of padding on every side: text bounds of 40 by 18 give a 48 by 26 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 8, bounds.height() + 8, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(128, 0, 0, 0));
        // Text bounds are measured from the baseline, so top is negative. Subtracting left and top
        // puts the glyphs' top-left corner at (4, 4); for example, a top of -18 puts the baseline
        // at y 22.
        canvas.drawText(text, 4 - bounds.left, 4 - bounds.top, paint);
        return bitmap;
    }

    public static float dpToPx(float dp, Context context) {
        // For example, 16 dp on a screen of density 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network the result is null, which is reported as unavailable.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Whether MNGAnalyticsService is delivering. */
    public static boolean isServiceActive() {
        return MNGAnalyticsService.running;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Google advertising id; throws when Google Play services are absent. Blocking.
     */
    public static String getAdvertisingId(Context context) throws Exception {
        // Found by reflection, so the app builds and runs without Play services. The call blocks
        // and must not run on the main thread, and errors it throws arrive wrapped in
        // InvocationTargetException.
        Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
        return (String) info.getClass().getMethod("getId").invoke(info);
    }

    /** The mime type of the video media the SDK plays. */
    public static String getMediaMimeType() {
        return "video/mp4";
    }
}
