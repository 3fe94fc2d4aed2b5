/*
 * Fetches and parses one ad response. start activates OMID on the calling thread, then a new
 * thread fetches the request URL and rejects a blank body. parse turns the JSON into an
 * MNGRequestAdResponse and fetches or parses the VAST configuration when the ad needs one. The
 * only state shared with the caller is the volatile cancelled flag, checked just before each
 * callback. Each call to start opens its own thread, so calling it twice sends two requests.
 */
package com.soltebex.sdk.perf.request;

import com.soltebex.sdk.perf.ad.VastParser;
import com.soltebex.sdk.perf.bidding.BluestackBiddingResponse;
import com.soltebex.sdk.perf.omid.OmidSessionManager;
import com.soltebex.sdk.perf.rewardedvideo.MAdvertiseReward;
import com.soltebex.sdk.perf.rewardedvideo.MAdvertiseRewardSettings;
import com.soltebex.sdk.perf.util.AdType;
import com.soltebex.sdk.perf.util.CornerPosition;
import com.soltebex.sdk.perf.util.CreativeFormat;
import com.soltebex.sdk.perf.util.OpenTarget;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.perf.video.util.MNGVideoSettings;
import com.soltebex.sdk.perf.viewability.MAdvertiseViewability.MAdvertiseViewabilitySettings;

import org.json.JSONObject;

/**
 * Requests one ad on a worker thread and hands the parsed response, or the failure, to the
 * listener on that thread. No fill (an empty answer) is a failure. After cancel() neither
 * callback is called.
 */
public class AdRequestTask {

    public interface RequestListener {
        void onTaskFailed(Exception e);

        void onTaskSucceed(MNGRequestAdResponse response);
    }

    private final MNGRequestBuilder builder;
    private final RequestListener listener;
    /**
     * Volatile, so a cancel from another thread is seen by the worker thread without locking.
     */
    private volatile boolean cancelled;

    public AdRequestTask(MNGRequestBuilder builder, RequestListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    /**
     * Returns at once; the result arrives later on the thread named AdRequestTask, so a listener
     * must move to the main thread before touching views.
     */
    public void start() {
        // the ad this requests may open an OMID session: activate OMID first, on the calling thread
        OmidSessionManager.getInstance().activate(builder.getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                MNGRequestAdResponse response;
                try {
                    // A blocking HTTP call. Any exception it throws, like the JSON and VAST
                    // failures below, goes to onTaskFailed.
                    String body = BaseRequest.get(builder.getUrl());
                    // A body of only whitespace also counts as no fill.
                    if (body.trim().isEmpty()) {
                        throw new RequestException("No ad available");
                    }
                    response = parse(new JSONObject(body));
                } catch (Exception e) {
                    if (!cancelled) {
                        listener.onTaskFailed(e);
                    }
                    // Returning here keeps a failed request from also reporting success.
                    return;
                }
                // Success is reported outside the try, so an exception thrown by onTaskSucceed
                // leaves the thread instead of becoming an onTaskFailed call.
                if (!cancelled) {
                    listener.onTaskSucceed(response);
                }
            }
        }, "AdRequestTask").start();
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Ids, click URL and skip flag come first: the content, content URL and impression setters
     * expand macros with them.
     */
    private MNGRequestAdResponse parse(JSONObject json) throws RequestException {
        MNGRequestAdResponse response = new MNGRequestAdResponse(builder);
        // optInt gives 0 when adId is missing or not a number.
        response.setAdId(json.optInt("adId"));
        response.setZoneId(json.optString("zoneId", ""));
        response.setUrlClick(string(json, "urlClick"), builder);
        response.setSkipEnabled(json.optBoolean("skipEnabled"));
        // content defaults to an empty string, not null, when the key is absent.
        response.setContent(json.optString("content", ""), builder);
        response.setContentUrl(json.optString("contentUrl", ""), builder);
        // optJSONArray gives null for a missing key or a non-array value, and that null is what
        // the setters receive.
        response.setUrlImpressions(json.optJSONArray("urlImpressions"), builder);
        response.setScriptImpressions(json.optJSONArray("scriptImpressions"));
        response.setVastUrls(json.optJSONArray("vastUrls"));
        response.setScreenshotUrls(json.optJSONArray("screenshotUrls"));
        response.setVideoUrls(json.optJSONArray("videoUrls"));

        // Each enum lookup checks every value and keeps the last match. optString returns an empty
        // string for a missing key, which matches nothing, so the response's default value stays.
        String format = json.optString("format");
        for (CreativeFormat value : CreativeFormat.getAll()) {
            if (value.getValue().equals(format)) {
                response.setFormat(value);
            }
        }
        String type = json.optString("type");
        for (AdType value : AdType.getAll()) {
            if (value.getValue().equals(type)) {
                response.setType(value);
            }
        }
        String clickType = json.optString("clickType");
        for (OpenTarget value : OpenTarget.getAll()) {
            if (value.getValue().equals(clickType)) {
                response.setClickType(value);
            }
        }
        // From here on, absent numbers read as 0 and absent flags as false.
        response.setMraid(json.optBoolean("mraid"));
        response.setImpressionTag(string(json, "impressionTag"));
        response.setMediaUrl(string(json, "mediaUrl"));
        response.setBackground(string(json, "background"));
        response.setRefresh(json.optInt("refresh"));
        response.setCloseAppearanceDelay(json.optInt("closeAppearanceDelay"));
        response.setDuration(json.optInt("duration"));
        response.setAutoclose(json.optInt("autoclose"));
        response.setClosePosition(CornerPosition.fromValue(string(json, "closePosition")));
        response.setAdChoicePosition(CornerPosition.fromValue(string(json, "adChoicePosition")));
        response.setTargetUrl(string(json, "targetUrl"));
        response.setMaxWidth(json.optInt("maxWidth"));
        response.setMaxHeight(json.optInt("maxHeight"));
        response.setTemplate(json.optString("template", ""));
        response.setAdChoiceImageUrl(string(json, "adChoiceImageUrl"));
        response.setAdChoiceUrl(string(json, "adChoiceUrl"));
        response.setCreativeUrl(string(json, "creativeUrl"));
        response.setClickTrackingUrl(string(json, "clickTrackingUrl"));
        response.setEndCardUrl(string(json, "endCardUrl"));
        response.setSkipUrl(string(json, "skipUrl"));
        response.setAdSource(string(json, "adSource"));
        response.setTitle(string(json, "title"));
        response.setDescription(string(json, "description"));
        response.setCategory(string(json, "category"));
        response.setPrice(string(json, "price"));
        response.setIconUrl(string(json, "iconUrl"));
        response.setCtaText(string(json, "ctaText"));
        response.setDownloadCount(json.optInt("downloadCount"));
        response.setRatingCount(json.optInt("ratingCount"));
        // Gives 0 when the key is absent; optDouble also reads numeric strings, so "4.5" gives
        // 4.5.
        response.setAverageUserRating(json.optDouble("averageUserRating", 0));
        response.setViewabilityTemplate(string(json, "viewabilityTemplate"));
        // Viewability, bidding and reward are set only when their object is present; otherwise the
        // response keeps whatever value it already has.
        JSONObject viewability = json.optJSONObject("viewability");
        if (viewability != null) {
            MAdvertiseViewabilitySettings settings = new MAdvertiseViewabilitySettings();
            // optString converts numbers to text, so a percent of 50 is stored as "50".
            settings.setSize(viewability.optString("size"));
            settings.setPercent(viewability.optString("percent"));
            settings.setPeriod(viewability.optString("period"));
            settings.setAlpha(viewability.optString("alpha"));
            response.setViewabilitySettings(settings);
        }
        JSONObject bidding = json.optJSONObject("bidding");
        if (bidding != null) {
            // Each bid field may be null through string(), so a partial bid still produces an
            // object.
            response.setBiddingResponse(new BluestackBiddingResponse(string(bidding, "network"),
                    string(bidding, "bidId"), string(bidding, "bidToken")));
        }
        JSONObject reward = json.optJSONObject("reward");
        if (reward != null) {
            MAdvertiseReward value = new MAdvertiseReward();
            value.setCurrency(string(reward, "currency"));
            value.setAmount(string(reward, "amount"));
            response.setRewardSettings(new MAdvertiseRewardSettings(value));
        }
        JSONObject videoSettings = json.optJSONObject("videoSettings");
        // Video settings are always set: a missing object gives default settings.
        response.setVideoSettings(videoSettings == null ? new MNGVideoSettings() : new MNGVideoSettings(videoSettings));

        // a VAST ad must come with a playable configuration
        if (response.isSkipEnabled() || response.getFormatValue() == CreativeFormat.VAST) {
            MNGVastConfiguration vast = null;
            if (!response.getContent().isEmpty()) {
                vast = new VastParser().parseVast(response.getContent(), builder);
            } else if (response.hasVastUrls()) {
                // performRequest makes another blocking HTTP call on this worker thread, and its
                // result is cast to MNGVastConfiguration.
                vast = (MNGVastConfiguration) new VastParser().performRequest(response.getVastUrls()[0], builder);
            }
            // vast is also null when there is neither content nor a VAST URL; the whole request
            // then fails instead of returning an ad that cannot play.
            if (vast == null) {
                throw new RequestException("No playable VAST ad");
            }
            response.setVastConfiguration(vast);
        }
        return response;
    }

    /** The string value of a key, null when absent or null. */
    private static String string(JSONObject json, String key) {
        // optString would turn a JSON null into the text "null"; this returns null instead. For
        // example, {"title":null} and {} both give null, {"title":""} gives an empty string, and
        // {"price":2} gives "2".
        return json.isNull(key) ? null : json.optString(key);
    }
}
