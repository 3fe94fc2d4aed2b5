/*
 * Gathers the values of an ad request into an ordered key/value map. getUrl turns that map into a
 * URL-encoded query on AdConfig.adServerUrl, and getParams lends the same map to macro
 * replacement. Setters only put strings into the map, so a repeated call replaces the earlier
 * value, and accept merges format names into one comma list. width and height mirror the last size
 * set, and the Parcel form carries them and the map but not the context.
 */
package com.soltebex.sdk.perf.request;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.soltebex.config.AdConfig;
import com.soltebex.sdk.perf.util.Gender;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Collects the values of one ad request (placement, seen ads, targeting, size, accepted formats)
 * as query parameters and builds its URL on AdConfig.adServerUrl. The context is not parcelled.
 */
public class MNGRequestBuilder implements Parcelable {

    /**
     * Insertion order fixes the order of the query parameters and of the parcel entries. Putting
     * an existing key again changes its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private Context context;
    private int width;
    private int height;

    /**
     * placement is put in first, so it always leads the query. A null seenAds adds no key at all.
     */
    public MNGRequestBuilder(Context context, String placement, String seenAds) {
        this.context = context;
        params.put("placement", placement);
        if (seenAds != null) {
            params.put("seenads", seenAds);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: width, height, entry count, then key and
     * value pairs. The context stays null after unparcelling.
     */
    protected MNGRequestBuilder(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the first readString is the key and the
            // second is the value.
            params.put(in.readString(), in.readString());
        }
    }

    public void setLatitude(double latitude) {
        params.put("lat", String.valueOf(latitude));
    }

    public void setLongitude(double longitude) {
        params.put("long", String.valueOf(longitude));
    }

    public void setGender(Gender gender) {
        params.put("gender", gender.getValue());
    }

    public void setAge(String age) {
        params.put("age", age);
    }

    public void setKeywords(String keywords) {
        params.put("keywords", keywords);
    }

    public void setCategory(String category) {
        params.put("category", category);
    }

    /** The ad area, in dp. */
    public void setSize(int width, int height) {
        // setSize and setScreenSize write the same two fields, so getWidth and getHeight follow
        // whichever ran last, in dp or in pixels.
        this.width = width;
        this.height = height;
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
    }

    /** The screen, in pixels; it is also the ad area. */
    public void setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
        params.put("screen_width", String.valueOf(width));
        params.put("screen_height", String.valueOf(height));
    }

    public void setAdFormat(String adFormat) {
        params.put("adformat", adFormat);
    }

    public void setBannerMode() {
        // The four type setters share one key, so only the last one called is sent.
        params.put("type", "banner");
    }

    public void setInfeed() {
        params.put("type", "infeed");
    }

    public void setInterstitial() {
        params.put("type", "interstitial");
    }

    public void setRewardedVideoAdType() {
        params.put("type", "rewarded");
    }

    public void setDeviceSpecifications() {
        params.put("os", "android");
        params.put("osv", String.valueOf(Build.VERSION.SDK_INT));
        params.put("model", String.valueOf(Build.MODEL));
        params.put("lang", Locale.getDefault().getLanguage());
    }

    public void enableLargeFormats() {
        accept("large");
    }

    public void enableRichFormats() {
        accept("rich");
    }

    public void enableBanner() {
        accept("banner");
    }

    public void enableNative() {
        accept("native");
    }

    public void enableVideo() {
        accept("video");
    }

    public void enableVpaid() {
        accept("vpaid");
    }

    public void setFullScreen() {
        accept("fullscreen");
    }

    /** Adds a creative kind to the comma-separated "formats" list, once. */
    private void accept(String format) {
        String formats = params.get("formats");
        if (formats == null) {
            params.put("formats", format);
        } else if (!("," + formats + ",").contains("," + format + ",")) {
            params.put("formats", formats + "," + format);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Context getContext() {
        return context;
    }

    /** The request values by query key; also the soltebex:<key> macros. */
    public Map<String, String> getParams() {
        // The live map is returned, so a caller that changes it also changes later URLs and
        // parcels.
        return params;
    }

    /**
     * The ad server URL with the request values as query.
     */
    public String getUrl() throws RequestException {
        if (AdConfig.adServerUrl == null || AdConfig.adServerUrl.isEmpty()) {
            throw new RequestException("No ad server URL set");
        }
        StringBuilder url = new StringBuilder(AdConfig.adServerUrl);
        // A base URL that already has a query is continued with '&'; otherwise the first parameter
        // opens the query with '?'.
        char separator = AdConfig.adServerUrl.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Keys whose value is null, for example after setAge(null), are left out. The
                // separator switches to '&' only after a pair has been written.
                if (param.getValue() != null) {
                    url.append(separator).append(param.getKey()).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    separator = '&';
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new RequestException(e.toString());
        }
        return url.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(params.size());
        for (Map.Entry<String, String> param : params.entrySet()) {
            dest.writeString(param.getKey());
            dest.writeString(param.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MNGRequestBuilder> CREATOR = new Creator<MNGRequestBuilder>() {
        public MNGRequestBuilder createFromParcel(Parcel in) {
            return new MNGRequestBuilder(in);
        }

        public MNGRequestBuilder[] newArray(int size) {
            return new MNGRequestBuilder[size];
        }
    };
}
