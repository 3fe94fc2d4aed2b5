/*
 * Holds one parsed ad response: creative content and URLs, native-ad text and ratings, timing
 * values, enum layout settings and nested settings objects. Setters fill it and getters read it
 * back. Several setters normalize their input: seconds become milliseconds, null strings become
 * empty, JSON arrays become String arrays (empty when the array is absent), and content, click and
 * impression URLs pass through DensityUtils.replaceMacros with the current adId, urlClick and
 * zoneId, so those three should be set before the macro setters run. The object is Parcelable, so
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 * fireUrlImpressions and updateViewability send tracking requests through DensityUtils.callUrl.
 */
package com.soltebex.sdk.perf.request;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.soltebex.sdk.appsfire.i.AdImageUtils;
import com.soltebex.sdk.perf.bidding.BluestackBiddingResponse;
import com.soltebex.sdk.perf.rewardedvideo.MAdvertiseRewardSettings;
import com.soltebex.sdk.perf.util.AdType;
import com.soltebex.sdk.perf.util.CornerPosition;
import com.soltebex.sdk.perf.util.CreativeFormat;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.OpenTarget;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.perf.video.util.MNGVideoSettings;
import com.soltebex.sdk.perf.viewability.MAdvertiseViewability.MAdvertiseViewabilitySettings;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;

public class MNGRequestAdResponse implements Parcelable {
	
    /**
     * ARGB colour int produced by setBackground; it stays 0 when never set or when the colour
     * string cannot be parsed.
     */
    private int background = 0;
    private boolean skipEnabled = false;
    private boolean showIcon = false;
    private CornerPosition closePosition;
	private CornerPosition adChoicePosition = CornerPosition.TOPRIGHT;
	/**
	 * Stored in milliseconds, because setCloseAppearanceDelay multiplies its seconds argument by
	 * 1000.
	 */
	private int closeAppearanceDelay;
	/**
	 * Milliseconds; setDuration converts from seconds and ignores values that are not positive.
	 */
	private int duration;
	/**
	 * Milliseconds; setRefresh converts from seconds without any range check.
	 */
	private int refresh;
	private int autoclose;
	private int adId;
	private boolean mraid;
	private String contentUrl = "";
	private String urlClick;
	private String content = "";
	private String zoneId = "";
	private String template = "";
	private String iconUrl;
	private String ctaText;
	private String title;
	private String category;
	private String description;
	private String price;
	private String[] screenshotUrls;
	private String[] videoUrls;
	/**
	 * Raw strings from setScriptImpressions; unlike urlImpressions, they get no macro
	 * substitution.
	 */
	private String[] scriptImpressions;
	private String[] vastUrls;
	private String adSource;
	private String creativeUrl;
	private String impressionTag;
	private String endCardUrl;
	private String skipUrl;
	private String clickTrackingUrl;
	private CreativeFormat format;
	private AdType type;
	private OpenTarget clickType;
	/**
	 * Impression URLs with macros already substituted; fireUrlImpressions calls each one and then
	 * replaces the array with an empty one.
	 */
	private String[] urlImpressions;
	private MNGVideoSettings videoSettings;
	private int downloadCount;
	private int ratingCount;
	private double averageUserRating;
	private MNGVastConfiguration vastConfiguration;
	private int maxWidth;
	private int maxHeight;
	private String targetUrl;
	private String adChoiceImageUrl;
	private String adChoiceUrl;
    private String mediaUrl;
	private MNGRequestBuilder requestBuilder;
	private MAdvertiseViewabilitySettings viewabilitySettings;
	/**
	 * URL with two placeholder tokens that updateViewability fills in with measured periods before
	 * calling it; null disables viewability reporting.
	 */
	private String viewabilityTemplate;
    private BluestackBiddingResponse biddingResponse;
	private MAdvertiseRewardSettings rewardSettings;

    /**
     * Both corner positions default to TOPRIGHT. Every other field keeps its declared default:
     * empty strings for contentUrl, content, zoneId and template, and null or zero for the rest.
     */
    public MNGRequestAdResponse(MNGRequestBuilder requestBuilder) {
        this.closePosition = CornerPosition.TOPRIGHT;
        this.adChoicePosition = CornerPosition.TOPRIGHT;
        this.requestBuilder = requestBuilder;
    }

    public String getImpressionTagValue() {
		return impressionTag;
	}

	/**
	 * Each element is read with optString, so a missing element is stored as "". A null array
	 * gives an empty array, which makes hasVastUrls return false.
	 */
	public void setVastUrls(JSONArray vastUrlsArray) {
		if(vastUrlsArray != null) {
			vastUrls = new String[vastUrlsArray.length()];
			for(int i = 0; i < vastUrlsArray.length(); i++) {
				vastUrls[i] = vastUrlsArray.optString(i, "");
			}
		} else {
			vastUrls = new String[0];
		}
	}
	public void setBiddingResponse(BluestackBiddingResponse biddingResponse) {
        this.biddingResponse = biddingResponse;
	}
	public BluestackBiddingResponse getBiddingResponse() {
        return biddingResponse;
	}
	
	/**
	 * False both when the setter was never called (null) and when it received a null or empty JSON
	 * array.
	 */
	public boolean hasVastUrls() {
		return vastUrls != null && vastUrls.length != 0;
	}

	public void setImpressionTag(String impressionTag) {
		this.impressionTag = impressionTag;
	}
	
	public String[] getScriptImpressions() {
		return scriptImpressions;
	}

	public int getAutoclose() {
		return autoclose;
	}

    public CornerPosition getAdChoicePosition() {
        return adChoicePosition;
    }

    /**
     * Synchronized, so two concurrent callers cannot fire the same list twice; the second caller
     * finds the emptied array and sends nothing.
     */
    public synchronized void fireUrlImpressions() {
        for (int i = 0; i < urlImpressions.length; i++) {
            DensityUtils.callUrl(urlImpressions[i]);
        }
        // clear the list so the impressions are fired only once
        urlImpressions = new String[0];
    }

    /**
     * Synchronized with fireUrlImpressions on this instance. String.replace substitutes every
     * occurrence of each token, and floats print as Java decimals, e.g. 2.5 becomes "2.5" and 1
     * becomes "1.0".
     */
    public synchronized void updateViewability(float viewabilityperiod, float viewabilitytotalperiod) {
        if (viewabilityTemplate == null) {
            return;
        }
        String viewabilityUrl = viewabilityTemplate.replace("soltebex:viewabilityperiod", String.valueOf(viewabilityperiod));
        viewabilityUrl = viewabilityUrl.replace("soltebex:viewabilitytotalperiod", String.valueOf(viewabilitytotalperiod));
        DensityUtils.callUrl(viewabilityUrl);
    }

	public void setFormat(CreativeFormat format) {
		this.format = format;
	}
	
	public CreativeFormat getFormatValue() {
		return format;
	}
	
	public void setAutoclose(int autoclose) {
		this.autoclose = autoclose;
	}

	public String getPrice() {
		return price;
	}

    public CornerPosition getClosePosition() {
        return closePosition;
	}
	
	/**
	 * Zero or negative input is ignored and the previous value is kept (0 at first). For example,
	 * 5 is stored as 5000.
	 */
	public void setCloseAppearanceDelay(int closeAppearanceDelay) {
		if(closeAppearanceDelay > 0) {
			this.closeAppearanceDelay = (closeAppearanceDelay * 1000); //seconds to milliseconds
		}
	}
	
	public int getCloseAppearanceDelay() {
		return closeAppearanceDelay;
	}
	
	public String getClickTrackingUrl() {
		return clickTrackingUrl;
	}
	
	public String getSkipUrlValue() {
		return skipUrl;
	}

	public String getEndCardUrlValue() {
		return endCardUrl;
	}

	public void setType(AdType type) {
		this.type = type;
	}

	public String getCreativeUrl() {
		return creativeUrl;
	}

	public String getAdSource() {
		return adSource;
	}

	public int getMaxWidth() {
		return maxWidth;
	}
	
	public int getMaxHeight() {
		return maxHeight;
	}
	
	public boolean isMraid() {
		return mraid;
	}
	
	public String getTargetUrl() {
		return targetUrl;
	}

	public String getUrlClick() {
		return urlClick;
	}

	public String getZoneId() {
		return zoneId;
	}
	
	public int getRefresh() {
		return refresh;
	}
	
	public MNGRequestBuilder getRequestBuilder() {
		return requestBuilder;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contentUrl);
		dest.writeInt(background);
		// Enums are stored as their ordinal, with -1 for null. The reader turns the number back
		// into a value by indexing getAll(), so that array's order must match the ordinals
		// written here.
		dest.writeInt(format == null ? -1 : format.ordinal());
		// Each enum is written as an int slot, so the reader must index the matching getAll()
		// array in the same position.
		dest.writeInt(clickType == null ? -1 : clickType.ordinal());
		dest.writeString(urlClick);
		dest.writeInt(refresh);
		dest.writeString(content);
		dest.writeInt(adId);
		dest.writeInt(autoclose);
		dest.writeInt(type == null ? -1 : type.ordinal());
		// writeStringArray accepts null, and createStringArray on the reading side then returns
		// null, so null arrays survive the round trip as null.
		dest.writeStringArray(urlImpressions);
		dest.writeInt(closePosition == null ? -1 : closePosition.ordinal());
		dest.writeInt(closeAppearanceDelay);
		dest.writeInt(duration);
		dest.writeByte((byte) (mraid ? 1 : 0));
		// A null parcelable is written as a null marker, and readParcelable gives back null for
		// it.
		dest.writeParcelable(requestBuilder, flags);
		
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(category);
		dest.writeString(price);
		dest.writeString(ctaText);
		dest.writeString(iconUrl);
		dest.writeStringArray(screenshotUrls);
		dest.writeStringArray(videoUrls);
		dest.writeInt(downloadCount);
		dest.writeInt(ratingCount);
		dest.writeDouble(averageUserRating);
		dest.writeString(zoneId);
		dest.writeByte((byte) (skipEnabled ? 1 : 0));
		dest.writeParcelable(vastConfiguration, flags);
		dest.writeString(adChoiceImageUrl);
		dest.writeString(adChoiceUrl);
		dest.writeByte((byte) (showIcon ? 1 : 0));
		dest.writeStringArray(scriptImpressions);
		dest.writeInt(adChoicePosition != null ? adChoicePosition.ordinal() : -1);
		dest.writeParcelable(videoSettings, flags);
		dest.writeInt(maxWidth);
		dest.writeInt(maxHeight);
		dest.writeString(mediaUrl);

		// Fields from here on are read back in this exact order by the Parcel constructor;
		// inserting a field anywhere means inserting the matching read at the same position.
		dest.writeStringArray(vastUrls);
		dest.writeString(targetUrl);
		dest.writeString(adSource);
		dest.writeString(creativeUrl);
		dest.writeString(impressionTag);
		dest.writeString(endCardUrl);
		dest.writeString(skipUrl);
		dest.writeString(clickTrackingUrl);
		dest.writeParcelable(viewabilitySettings, flags);
		dest.writeString(viewabilityTemplate);
		dest.writeString(template);
		dest.writeParcelable(biddingResponse, flags);
		dest.writeParcelable(rewardSettings, flags);

	}

	/**
	 * Android uses this factory to rebuild instances from a Parcel and to create typed arrays of
	 * them.
	 */
	public static final Creator<MNGRequestAdResponse> CREATOR = new Creator<MNGRequestAdResponse>() {
		public MNGRequestAdResponse createFromParcel(Parcel in) {
			return new MNGRequestAdResponse(in);
		}

		public MNGRequestAdResponse[] newArray(int size) {
			return new MNGRequestAdResponse[size];
		}
	};

	/**
	 * Reads values in exactly the order writeToParcel writes them; any mismatch shifts every later
	 * value into the wrong field. The TOPRIGHT defaults set first are overwritten by the values
	 * read from the parcel.
	 */
	public MNGRequestAdResponse(Parcel in) {
		this.closePosition = CornerPosition.TOPRIGHT;
		this.adChoicePosition = CornerPosition.TOPRIGHT;
		this.contentUrl = in.readString();
        this.background = in.readInt();
        int formatIndex = in.readInt();
        // The -1 written for a null enum maps back to null; any other number indexes getAll(),
        // e.g. a stored 2 becomes getAll()[2].
        this.format = formatIndex == -1 ? null : CreativeFormat.getAll()[formatIndex];
        int clickTypeIndex = in.readInt();
        this.clickType = clickTypeIndex == -1 ? null : OpenTarget.getAll()[clickTypeIndex];
		this.urlClick = in.readString();
		this.refresh = in.readInt();
		this.content = in.readString();
		this.adId = in.readInt();
		this.autoclose = in.readInt();
		int typeIndex = in.readInt();
		this.type = typeIndex == -1 ? null : AdType.getAll()[typeIndex];
		this.urlImpressions = in.createStringArray();
		int closePosIndex = in.readInt();
		this.closePosition = closePosIndex == -1 ? null : CornerPosition.getAll()[closePosIndex];
        this.closeAppearanceDelay = in.readInt();
		this.duration = in.readInt();
        this.mraid = in.readByte() != 0;
        this.requestBuilder = in.readParcelable(MNGRequestBuilder.class.getClassLoader());
		
		this.title = in.readString();
		this.description = in.readString();
		this.category = in.readString();
		this.price = in.readString();
		this.ctaText = in.readString();
		this.iconUrl = in.readString();
		this.screenshotUrls = in.createStringArray();
		this.videoUrls = in.createStringArray();
        this.downloadCount = in.readInt();
        this.ratingCount = in.readInt();
        this.averageUserRating = in.readDouble();
        this.zoneId = in.readString();
        this.skipEnabled = in.readByte() != 0;
        this.vastConfiguration = in.readParcelable(MNGRequestBuilder.class.getClassLoader());
        this.adChoiceImageUrl = in.readString();
        this.adChoiceUrl = in.readString();
		this.showIcon = in.readByte() != 0;
		this.scriptImpressions = in.createStringArray();
		int adChoicePosIndex =  in.readInt();
		// Uses the same -1 to null rule as the other enums, written here with the condition
		// inverted.
		this.adChoicePosition = adChoicePosIndex != -1 ? CornerPosition.getAll()[adChoicePosIndex] : null;
		this.videoSettings = in.readParcelable(MNGVideoSettings.class.getClassLoader());
		this.maxWidth = in.readInt();
		this.maxHeight = in.readInt();
        this.mediaUrl = in.readString();
		this.vastUrls = in.createStringArray();
		this.targetUrl = in.readString();
		this.adSource = in.readString();
		this.creativeUrl = in.readString();
		this.impressionTag = in.readString();
		this.endCardUrl = in.readString();
		this.skipUrl = in.readString();
		this.clickTrackingUrl = in.readString();
		this.viewabilitySettings = in.readParcelable(MAdvertiseViewabilitySettings.class.getClassLoader());
		this.viewabilityTemplate = in.readString();
		this.template = in.readString();
		this.biddingResponse = in.readParcelable(BluestackBiddingResponse.class.getClassLoader());
		this.rewardSettings = in.readParcelable(MAdvertiseRewardSettings.class.getClassLoader());

	}
	
	public MAdvertiseRewardSettings getRewardSettings() {
		return rewardSettings;
	}

	public void setRewardSettings(MAdvertiseRewardSettings rewardSettings) {
		this.rewardSettings = rewardSettings;
	}

	public String[] getScreenshotUrls() {
		return screenshotUrls;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}

	public String getCtaText() {
		return ctaText;
	}

	public String getTitle() {
		return title;
	}

	public String getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}

	public int getDuration() {
		return duration;
	}

	public boolean isSkipEnabled() {
		return skipEnabled;
	}
	
	public int getBackground() {
		return background;
	}
	
	public int getDownloadCount() {
		return downloadCount;
	}
	
	public int getRatingCount() {

		return ratingCount;
	}
	
	public double getAverageUserRating() {

		return averageUserRating;
	}
	
	public MNGVideoSettings getVideoSettings() {

		return videoSettings;
	}
	
	public String[] getVideoUrls() {
		return videoUrls;
	}
	
	public boolean hasVideoUrls() {
		return videoUrls != null && videoUrls.length != 0;
	}
	
	public OpenTarget getClickType(){
		return clickType;
	}
	
	public MNGVastConfiguration getVastConfiguration() {
		return vastConfiguration;
	}
	
	public String getContentUrl() {
		return contentUrl;
	}

	public String getContent() {
		return content;
	}

	public String getTemplate() {
		return template;
	}
	
	public int getAdId() {
		return adId;
	}
	
	public String getAdChoiceImageUrl() {
		return adChoiceImageUrl;
	}
	
	public String getAdChoiceUrl() {
		return adChoiceUrl;
	}
	
	public String[] getVastUrls() {
		return vastUrls;
	}
	
	public MAdvertiseViewabilitySettings getViewabilitySettings() {
		return viewabilitySettings;
	}
	
	public void setViewabilitySettings(MAdvertiseViewabilitySettings viewabilitySettings) {
		this.viewabilitySettings = viewabilitySettings;
	}
	
	public void setViewabilityTemplate(String viewabilityTemplate) {
		this.viewabilityTemplate = viewabilityTemplate;
	}
	
	public void setSkipUrl(String skipUrl) {
		this.skipUrl = skipUrl;
	}
	
	public void setEndCardUrl(String endCardUrl) {
		this.endCardUrl = endCardUrl;
	}
	
	public void setCreativeUrl(String creativeUrl) {
		this.creativeUrl = creativeUrl;
	}
	
	/**
	 * A null source is ignored and the previous value stays. This differs from most setters here,
	 * which store null or turn it into "".
	 */
	public void setAdSource(String adSource) {
		if(adSource == null) return;
		this.adSource = adSource;
	}
	
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
	
	public void setClickTrackingUrl(String clickTrackingUrl) {
		this.clickTrackingUrl = clickTrackingUrl;
	}
	
	/**
	 * Same conversion as setVastUrls: missing elements become "", and a null array becomes an
	 * empty array, so hasVideoUrls returns false.
	 */
	public void setVideoUrls(JSONArray videoUrlsArray ) {
		if(videoUrlsArray != null) {
			videoUrls = new String[videoUrlsArray.length()];
			for(int i = 0; i < videoUrlsArray.length(); i++) {
				videoUrls[i] = videoUrlsArray.optString(i, "");
			}
		} else {
			videoUrls = new String[0];
		}
	}
	
	public void  setAdChoiceImageUrl(String adChoiceImageUrl) {
		this.adChoiceImageUrl = adChoiceImageUrl;
	}
	
	public void setAdChoiceUrl(String adChoiceUrl) {
		this.adChoiceUrl = adChoiceUrl;
	}
	
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
	
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}
	
	public void setVastConfiguration(MNGVastConfiguration vastConfiguration) {
		this.vastConfiguration = vastConfiguration;
	}
	
	public void setVideoSettings(MNGVideoSettings videoSettings) {
		this.videoSettings = videoSettings;
	}
	
	/**
	 * Null gives an empty array rather than null, so callers of getScreenshotUrls after this
	 * setter never receive null.
	 */
	public void setScreenshotUrls(JSONArray screenshotUrlsArray) {
		if(screenshotUrlsArray != null) {
			screenshotUrls = new String[screenshotUrlsArray.length()];
			for(int i = 0; i < screenshotUrlsArray.length(); i++) {
				screenshotUrls[i] = screenshotUrlsArray.optString(i, "");
			}
		} else {
			screenshotUrls = new String[0];
		}
	}

	/**
	 * Null or blank input leaves the current colour unchanged. A missing leading "#" is added, so
	 * "FF0000" becomes "#FF0000" and parses to opaque red 0xFFFF0000. A string that
	 * Color.parseColor rejects resets the colour to 0 instead of keeping the old value.
	 */
	public void setBackground(String color) {
        if (color == null || color.trim().isEmpty()) return;

        if (! color.startsWith("#")) {
			color = "#" + color;
		}

		try {
			background = Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			background = 0;
		}
	}

	/**
	 * Only null triggers the fallback; an empty string is stored as it is. The lookup key is the
	 * default locale's language code, e.g. "fr", and the matching entry's yes-text is used when
	 * the languages map contains that code.
	 */
	public void setCtaText(String text) {
        if (text == null) {
            // fall back to the localized text, or a default one
            String locale = Locale.getDefault().getLanguage();
            if (AdImageUtils.languages != null && AdImageUtils.languages.get(locale) != null) {
                text = AdImageUtils.languages.get(locale).getYes();
            } else {
                text = "Download now?";
            }

		}
		this.ctaText = text;
	}

	public void setSkipEnabled(boolean skipEnabled) {
		this.skipEnabled = skipEnabled;
	}
	
	/**
	 * Same rule as setCloseAppearanceDelay: positive seconds are stored times 1000, and other
	 * input keeps the previous value.
	 */
	public void setDuration(int duration) {
		if(duration > 0) {
			this.duration = (duration * 1000); //seconds to milliseconds
		}
		
	}
	
	public void setRatingCount(int ratingCount) {
		this.ratingCount = ratingCount;
	}
	
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}
	
	/**
	 * Null becomes "", so getPrice returns a non-null value after this setter has run; the same
	 * pattern applies to category, description, icon URL and title below.
	 */
	public void setPrice(String price) {
		this.price = price == null ? "" : price;
	}
	
	public void setCategory(String category) {
		this.category = category == null ? "" : category;
	}
	
	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}
	
	public void setAverageUserRating(double averageUserRating) {
		this.averageUserRating = averageUserRating;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl == null ? "" : iconUrl;
	}
	
	public void setTitle(String title) {
		this.title = title == null? "" : title;
	}

	public void setClosePosition(CornerPosition closePosition) {
		this.closePosition = closePosition;
	}

	public void setMediaUrl(String url) {
        if (url != null) {
            if (url.contains("http")) {
                this.mediaUrl = url;
                return;
            }
            // scheme-less url, use https
            this.mediaUrl = "https:" + url;
            return;
        }
        this.mediaUrl = url;
	}

	public void setMraid(boolean mraid) {
		this.mraid = mraid;
	}
	
	/**
	 * No positive-value check, unlike setDuration: 30 becomes 30000, 0 stays 0, and -1 becomes
	 * -1000.
	 */
	public void setRefresh(int refresh) {
		this.refresh = refresh * 1000; //seconds to milliseconds
	}
	
	/**
	 * When skipEnabled is already true, the content is stored without macro substitution, so
	 * setSkipEnabled must run before this setter for its value to matter. The adId, urlClick and
	 * zoneId used for substitution are whatever is set at the time of the call.
	 */
	public void setContent(String content, MNGRequestBuilder requestBuilder) {
		if(!skipEnabled) {
			content = DensityUtils.replaceMacros(content, this.adId, this.urlClick, requestBuilder, zoneId);
		}
		this.content = content;
	}
	
	/**
	 * Always substitutes macros regardless of skipEnabled, using the current adId, urlClick and
	 * zoneId.
	 */
	public void setContentUrl(String contentUrl, MNGRequestBuilder requestBuilder) {
		this.contentUrl = DensityUtils.replaceMacros(contentUrl, this.adId, this.urlClick, requestBuilder, zoneId);
	}
	
	public void setTemplate(String template) {
		this.template = template;
	}
	
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	
	public void setClickType(OpenTarget clickType) {
		this.clickType = clickType;
	}
	
	public void setAdId(int adId) {
		this.adId = adId;
	}
	
	public void setAdChoicePosition(CornerPosition adChoicePosition) {
		this.adChoicePosition = adChoicePosition;
	}
	
	/**
	 * The urlClick passed to replaceMacros is the value held before this call (null on the first
	 * call), because the field is assigned only after the substitution returns.
	 */
	public void setUrlClick(String urlClick, MNGRequestBuilder requestBuilder) {
		this.urlClick = DensityUtils.replaceMacros(urlClick, this.adId, this.urlClick, requestBuilder, zoneId);
	}
	
	/**
	 * Null gives an empty array, so fireUrlImpressions then sends nothing. Each element is read
	 * with optString (missing elements become "") and then passed through replaceMacros with the
	 * current adId, urlClick and zoneId.
	 */
	public void setUrlImpressions(JSONArray impressions, MNGRequestBuilder requestBuilder) {
		if(impressions == null) {
			urlImpressions = new String[0];
		} else {
			urlImpressions = new String[impressions.length()];
			for(int i = 0; i < impressions.length(); i++) {
				String impression = impressions.optString(i, "");
					urlImpressions[i] = DensityUtils.replaceMacros(impression, this.adId, this.urlClick, requestBuilder, zoneId);
			}	
		}	
	}
	
	/**
	 * Elements are copied as strings with optString, without macro substitution; null gives an
	 * empty array.
	 */
	public void setScriptImpressions(JSONArray scriptImpressions) {
		if(scriptImpressions == null) {
			this.scriptImpressions = new String[0];
		} else {
			this.scriptImpressions = new String[scriptImpressions.length()];
			for(int i = 0; i < scriptImpressions.length(); i++) {
				this.scriptImpressions[i] = scriptImpressions.optString(i, "");
			}	
		}	
	}
	
	/**
	 * Debug text covering a subset of fields only; arrays are printed element by element through
	 * Arrays.toString.
	 */
	@Override
	public String toString() {
		return "MNGRequestAdResponse [contentUrl=" + contentUrl + ", background=" + background + ", template="
				+ template + ", format=" + format + ", clicktype=" + clickType + ", urlClick=" + urlClick
				+ ", refresh=" + refresh + ", content=" + content + ", adId=" + adId + ", autoclose=" + autoclose
				+ ", type=" + type + ", urlImpressions=" + Arrays.toString(urlImpressions) + ", scriptImpressions="
                + Arrays.toString(scriptImpressions) + ", closePosition=" + closePosition + ", closeAppearanceDelay="
				+ closeAppearanceDelay + ", duration=" + duration + ", mraid=" + mraid + ", title=" + title + ", category= " + category + ", price= " + price + ", cTAText= " + ctaText + ", iconURL=" + iconUrl + ", screenshotURLs= " + Arrays.toString(screenshotUrls) + ", ratingCount=" + ratingCount + ", averageUserRating="
				+ averageUserRating + ", videoURLs= " + Arrays.toString(videoUrls) + "], vast urls= " +  Arrays.toString(vastUrls) + ", adChoiceImageUrl= " + adChoiceImageUrl + ", adChoiceUrl= " + adChoiceUrl + ", adChoicePosition= " + adChoicePosition;
	}

	/**
	 * Returns the value as stored by setMediaUrl, with "https:" already prefixed where that setter
	 * added it.
	 */
	public String getMediaUrl() {
		return mediaUrl;
	}

}
