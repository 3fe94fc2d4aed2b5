/*
 * Requests one header bid for a banner or interstitial slot and races the SDK callback against a
 * timeout on the main looper. The constructor reads the AdConfig parameters, builds the tracker,
 * handler and timeout task, and registers the app key. A load method then arms the timeout and
 * sends a DTBAdRequest whose AmazonBidCallback reports back. Whichever of onAmazonBid or failBid
 * runs first clears active, cancels the pending timeout, notifies the listener and drops it, so
 * the listener hears at most one outcome.
 */
package com.soltebex.bidding;

import android.content.Context;
import android.os.Handler;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.soltebex.listener.BluestackAmazonListener;
import com.soltebex.util.AdConfig;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdResult;
import com.soltebex.util.AdUtils;
import com.soltebex.util.ConsentUtils;
import com.soltebex.util.MNGPreference;

public class AmazonBidLoader {

    private String appKey;
    private String slotUuid;
    private String slotSize;

    private final Context context;
    private BluestackAmazonListener listener;
    private AdResult tracker;
    private final boolean timingEnabled;

    private long startTime;

    private Handler handler;
    private Runnable timeoutTask;
    private final String requestId;

    /**
     * Default bid deadline in milliseconds; configure replaces it with the "timeoutms" parameter
     * and falls back to this value when parsing fails.
     */
    private long timeoutMs = 1100;

    /**
     * Cleared by the first call to onAmazonBid or failBid. Both methods check it first, so a
     * success, SDK failure or timeout that arrives afterwards does nothing.
     */
    boolean active = true;

    public void loadInterstitial(MNGPreference pref) {
        startTime = System.currentTimeMillis();
        if (hasValidConfig()) {
            if (handler != null) {
                // The timeout is armed before the request is sent, so a slow SDK still ends in
                // failBid after timeoutMs. The handler is null if configure got no config or if a
                // result has already ended this loader.
                handler.postDelayed(timeoutTask, timeoutMs);
            }
            // Geolocation is enabled only when preferences exist and carry a location.
            AdRegistration.useGeoLocation(pref != null && pref.getLocation() != null);
            DTBAdRequest adLoader = new DTBAdRequest();
            adLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(slotUuid));
            adLoader.loadAd(new AmazonBidCallback(this));

        } else {
            failBid(null, "Interstitial AdUnit NULL");
        }
    }

    void failBid(AdError error, String errorDescription) {
        if (active) {
            // Clearing the flag before notifying means a later success or timeout cannot report a
            // second outcome.
            active = false;

            if (handler != null) {
                // Removing the pending task and dropping the handler stops a bid that already
                // failed for another reason from firing a needless Time Out later.
                handler.removeCallbacks(timeoutTask);
                handler = null;
                timeoutTask = null;
            }

            AdLogger.log("Bluestack Bidding", "Amazon Fail - End Task In " + (System.currentTimeMillis() - startTime));

            if (timingEnabled) {
                if ("Time Out".equals(errorDescription)) {
                    if (tracker != null) {
                        tracker.setStatus("");
                    }
                } else {
                    if (tracker != null) {
                        tracker.setStatus("");
                    }
                }
            }

            if (listener != null) {
                listener.failAmazon(error, requestId, tracker);
            }

            listener = null;
        }
    }

    /**
     * Success path with the same active guard and timeout cancellation as failBid. The response is
     * then passed to loadAmazon together with the request id and tracker.
     */
    static void onAmazonBid(AmazonBidLoader loader, DTBAdResponse response) {
        if (loader.active) {
            loader.active = false;
            if (loader.handler != null) {
                loader.handler.removeCallbacks(loader.timeoutTask);
                loader.handler = null;
                loader.timeoutTask = null;
            }

            if (loader.timingEnabled) {
                AdLogger.log("Bluestack Bidding", "Amazon Load - End Task In " + (System.currentTimeMillis() - loader.startTime));
                loader.tracker.setStatus("");
            }

            if (loader.listener != null) {
                loader.listener.loadAmazon(response, loader.requestId, loader.tracker);
            }

            loader.listener = null;
        }
    }

    public void loadBanner(MNGPreference pref) {
        startTime = System.currentTimeMillis();
        if (hasValidConfig()) {
            if (handler != null) {
                handler.postDelayed(timeoutTask, timeoutMs);
            }
            AdRegistration.useGeoLocation(pref != null && pref.getLocation() != null);
            String[] wh = slotSize.split("");
            DTBAdRequest adLoader = new DTBAdRequest();
            adLoader.setSizes(new DTBAdSize(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()), slotUuid));
            adLoader.loadAd(new AmazonBidCallback(this));

        } else {
            failBid(null, "Banner AdUnit NULL");
        }
    }

    private void configure(AdConfig config) {
        if (config != null) {
            appKey = config.getParameters().get("appKey");
            slotUuid = config.getParameters().get("SlotUUID");
            slotSize = config.getParameters().get("SlotSize");

            try {
                // Example: "800" gives 800 ms, "abc" throws NumberFormatException and resets the
                // value to 1100, and a missing key keeps the current value.
                String timeoutString = config.getParameters().get("timeoutms");
                if (timeoutString != null) {
                    timeoutMs = Long.parseLong(timeoutString);
                }
            } catch (Exception ignored) {
                timeoutMs = 1100;
            }

            if (timingEnabled) {
                // The tracker exists only when timing is enabled, and it records the chosen
                // timeout as a string.
                tracker = new AdResult("AmazonAPS");
                tracker.setTimeout(String.valueOf(timeoutMs));
            }

            // Timeout callbacks run on the main looper. The handler and task are created before
            // the validity check, so a later load call can arm the timeout.
            handler = new Handler(context.getMainLooper());
            timeoutTask = new AmazonTimeoutTask(this);
            if (hasValidConfig()) {
                AdRegistration.getInstance(appKey, context);
            } else {
                // Failing here clears active during construction, so a later load call that also
                // fails validation reaches a failBid that does nothing.
                failBid(null, "AdUnit Id NULL");
            }
        } else {
            failBid(null, "AdUnit Id NULL");
        }
    }

    public AmazonBidLoader(AdConfig config, Context context, BluestackAmazonListener listener, String requestId, boolean trackingEnabled) {
        this.listener = listener;
        this.context = context;
        this.requestId = requestId;
        // Each load call resets startTime again, so the logged durations are measured from the
        // request rather than from construction.
        startTime = System.currentTimeMillis();
        timingEnabled = trackingEnabled;
        configure(config);
    }

    // Without consent data the vendor has to be allowed explicitly; an app key is always required.
    private boolean hasValidConfig() {
        String consentData = ConsentUtils.getConsentString(context);
        if (consentData == null) {
            if (AdUtils.isVendorEnabled(context, "Amazon Publisher Services")) {
                return appKey != null && !appKey.isEmpty();
            }
            return false;
        }
        return appKey != null && !appKey.isEmpty();
    }
}
