/*
 * Runs one Smart AdServer header-bidding request for a banner, in-feed, interstitial or
 * rewarded-video placement, reports one outcome to a listener, and turns a won response into a
 * loading SDK ad. The constructor reads the site, page, format and network ids plus a timeout,
 * configures the SDK's shared configuration when the ids are valid, and prepares a main-looper
 * timeout runnable. Each load method arms the timer and starts a SASBiddingManager, whose
 * SmartBiddingListener calls onBiddingLoaded or failSmart; SmartTimeoutTask also calls failSmart.
 * The shared pending flag lets only the first outcome cancel the timer and reach the listener.
 */
package com.soltebex.bidding;

import android.content.Context;
import android.os.Handler;

import com.soltebex.listener.BluestackSASListener;
import com.soltebex.util.AdConfig;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdResult;
import com.soltebex.util.AdUtils;
import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.headerbidding.SASBiddingFormatType;
import com.smartadserver.android.library.headerbidding.SASBiddingManager;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.rewarded.SASRewardedVideoManager;
import com.smartadserver.android.library.ui.SASBannerView;
import com.smartadserver.android.library.ui.SASInterstitialManager;
import com.smartadserver.android.library.util.SASConfiguration;

public class SmartBidder {

    private BluestackSASListener listener;
    private Context context;

    private final String requestId;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    private final boolean reportEnabled;

    private String pageId;
    private int siteId;
    private long formatId;

    /**
     * Set in the constructor; both latency logs measure from this moment.
     */
    private long startTime;
    private long timeoutMs = 1100;

    private AdResult latencyTracker;

    // Cleared once the outcome has been reported to the listener
    boolean pending = true;

    private void readConfig(AdConfig mng_config){
        if(mng_config != null){

            siteId = AdUtils.parseInt(mng_config.getParameters().get("siteId"));
            pageId = mng_config.getParameters().get("pageId");
            formatId = AdUtils.parseInt(mng_config.getParameters().get("formatId"));
            int networkId = AdUtils.parseInt(mng_config.getParameters().get("networkId"));

            // A timeoutms value that fails to parse falls back to 1100 ms, the same as the field
            // default.
            try {
                String timeout = mng_config.getParameters().get("timeoutms");
                if(timeout != null)
                    timeoutMs = Long.parseLong(timeout);
            }
            catch (Exception e){
                timeoutMs = 1100L;
            }

            // The tracker exists only when reporting is on; otherwise the listener receives null
            // in its place.
            if(reportEnabled) {
                latencyTracker = new AdResult("smartAdserverRtbHBinApp");
                latencyTracker.setTimeout(String.valueOf(timeoutMs));
            }

            // Posting through the main looper runs the timeout task on the UI thread, whatever
            // thread built this bidder.
            timeoutHandler = new Handler(context.getMainLooper());
            timeoutRunnable = new SmartTimeoutTask(this);

            boolean error = false;
            // A siteId or formatId of -1, or a missing or empty pageId, counts as invalid and
            // fails at once. Because the listener is stored before readConfig runs, that failure
            // reaches it during construction.
            if(formatId == -1 || siteId == -1 || pageId == null || pageId.isEmpty()){
                error = true;
                AdLogger.error("", "Verify your Smart Ids");
            }

            if(!error){
                // The configuration lives on the SDK's shared instance, which each load method
                // checks with isConfigured before building a request.
                SASConfiguration.getSharedInstance().configure(context, networkId);
            }
            else failSmart("AdUnit Id NULL");
        }
        else failSmart("AdUnit Id NULL");
    }
    public SmartBidder(AdConfig mng_config, Context mContext, BluestackSASListener listener, String requestId, boolean mReportEnabled){
        this.context = mContext;
        this.requestId = requestId;
        this.listener = listener;
        this.startTime = System.currentTimeMillis();
        this.reportEnabled = mReportEnabled;
        readConfig(mng_config);
    }

    private void scheduleTimeout(){
        if(timeoutHandler != null)
            timeoutHandler.postDelayed(timeoutRunnable, timeoutMs);
    }

    /**
     * Builds a banner view from a won response and starts its load immediately; the caller
     * attaches the view and manages it.
     */
    public SASBannerView createBannerView(SASBiddingAdResponse response) {
        SASBannerView banner = new SASBannerView(context);
        banner.loadAd(response);
        return banner;
    }

    /**
     * The manager is created from the won response, and loadAd is called before the manager is
     * returned.
     */
    public SASInterstitialManager createInterstitial(SASBiddingAdResponse response) {
        SASInterstitialManager interstitialManager = new SASInterstitialManager(context, response);
        interstitialManager.loadAd();
        return interstitialManager;
    }

    /**
     * The rewarded manager is created from the won response, and loadRewardedVideo is called
     * before it is returned.
     */
    public SASRewardedVideoManager createRewardedVideo(SASBiddingAdResponse response) {
        SASRewardedVideoManager rewardedVideoManager = new SASRewardedVideoManager(context, response);
        rewardedVideoManager.loadRewardedVideo();
        return rewardedVideoManager;
    }

    public void loadBanner(){
        // The timer is armed before the configuration check, so when the SDK is not configured,
        // failSmart cancels the timer straight away.
        scheduleTimeout();
        if (SASConfiguration.getSharedInstance().isConfigured()) {
            SASAdPlacement placement = new SASAdPlacement(siteId, pageId, formatId, "banner-inapp-bidding");
            // The manager gets the application context and a new SmartBiddingListener that routes
            // its callbacks back to this bidder.
            SASBiddingManager biddingManager = new SASBiddingManager(context.getApplicationContext(),placement, SASBiddingFormatType.BANNER, "", new SmartBiddingListener(this));
            try {
                // An exception thrown synchronously by load is reported as a failure; asynchronous
                // failures arrive through SmartBiddingListener instead.
                biddingManager.load();
            } catch (Exception e) {
                failSmart("Banner AdUnit NULL");
            }
        }
        else failSmart("Banner AdUnit NULL");
    }

    /**
     * Identical to loadBanner, using the BANNER format and the same placement label; only the
     * failure reason differs.
     */
    public void loadInfeed(){
        scheduleTimeout();
        if (SASConfiguration.getSharedInstance().isConfigured()) {
            SASAdPlacement placement = new SASAdPlacement(siteId, pageId, formatId, "banner-inapp-bidding");
            SASBiddingManager biddingManager = new SASBiddingManager(context.getApplicationContext(),placement, SASBiddingFormatType.BANNER, "", new SmartBiddingListener(this));
            try {
                biddingManager.load();
            } catch (Exception e) {
                failSmart("Infeed AdUnit NULL");
            }
        }
        else failSmart("Infeed AdUnit NULL");
    }

    public void loadInterstitial(){
        scheduleTimeout();
        if (SASConfiguration.getSharedInstance().isConfigured()) {
            // Interstitials use their own placement label and the INTERSTITIAL format type.
            SASAdPlacement placement = new SASAdPlacement(siteId, pageId, formatId, "interstitial-inapp-bidding");
            SASBiddingManager biddingManager = new SASBiddingManager(context.getApplicationContext(),placement, SASBiddingFormatType.INTERSTITIAL, "", new SmartBiddingListener(this));
            try {
                biddingManager.load();
            } catch (Exception e) {
                failSmart("Interstitial AdUnit NULL");
            }
        }
        else failSmart("Interstitial AdUnit NULL");
    }

    public void loadRewardedVideo(){
        scheduleTimeout();
        if (SASConfiguration.getSharedInstance().isConfigured()) {
            // Rewarded video uses the "rewardedvideo" label and the REWARDED_VIDEO format type.
            SASAdPlacement placement = new SASAdPlacement(siteId, pageId, formatId, "rewardedvideo");
            SASBiddingManager biddingManager = new SASBiddingManager(context.getApplicationContext(),placement, SASBiddingFormatType.REWARDED_VIDEO, "", new SmartBiddingListener(this));
            try {
                biddingManager.load();
            } catch (Exception e) {
                failSmart("Video AdUnit NULL");
            }
        }
        else failSmart("Video AdUnit NULL");
    }


    /**
     * The pending check makes this run at most once; here pending is cleared just before the
     * listener call, after the timer is cancelled and the log is written.
     */
    void failSmart(String reason) {
        if(pending) {
            if(timeoutHandler!=null){
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
                timeoutRunnable = null;
            }

            // Logged even when reporting is off, and without the reason.
            AdLogger.debug("Bluestack Bidding", "Smart Fail - End Task In " + (System.currentTimeMillis() - startTime));
            if(reportEnabled) {
                if ("Time Out".equals(reason)) {
                    if(latencyTracker != null)
                        latencyTracker.setStatus("");
                } else {
                    if(latencyTracker != null)
                        latencyTracker.setStatus("");
                }
            }
            pending = false;

            if(listener != null)
                listener.failSmart(requestId, latencyTracker);
            // Cleared so the listener is called at most once and this bidder no longer holds a
            // reference to it.
            listener = null;
        }
    }

    /**
     * Static but declared in this class, so it can read and clear the bidder's private timer,
     * tracker and listener fields; SmartBiddingListener calls it with the response it received.
     */
    static void onBiddingLoaded(SmartBidder smartBidder,SASBiddingAdResponse response){
        if(smartBidder.pending) {
            smartBidder.pending = false;
            if (smartBidder.timeoutHandler != null) {
                smartBidder.timeoutHandler.removeCallbacks(smartBidder.timeoutRunnable);
                smartBidder.timeoutHandler = null;
                smartBidder.timeoutRunnable = null;
            }

            if(smartBidder.reportEnabled) {
                // The latency log is written only when reporting is on, measured from
                // construction.
                AdLogger.debug("Bluestack Bidding", "Smart Load - End Task In " + (System.currentTimeMillis() - smartBidder.startTime));
                if (smartBidder.latencyTracker != null)
                    smartBidder.latencyTracker.setStatus("");
            }
            if (smartBidder.listener != null)
                smartBidder.listener.loadSmart(response, smartBidder.requestId, smartBidder.latencyTracker);
            // Cleared so that neither a later failure nor the timeout can reach the listener
            // again.
            smartBidder.listener = null;
        }
    }
}
