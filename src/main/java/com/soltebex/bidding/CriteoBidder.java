/*
 * Runs one Criteo bid request for a banner, in-feed or interstitial slot and reports a single
 * outcome to a listener. The constructor reads the config, picks a banner or an interstitial ad
 * unit from the slot size, and prepares a timeout runnable on a main-looper handler. A load method
 * then arms that timer and asks the Criteo SDK for a bid. The success path onBidLoaded and the
 * failure path failBidding share the pending flag, so only the first to run cancels the timer,
 * updates the latency tracker and calls the listener.
 */
package com.soltebex.bidding;

import android.content.Context;
import android.os.Handler;

import com.criteo.publisher.Bid;
import com.criteo.publisher.BidResponseListener;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.BannerAdUnit;
import com.criteo.publisher.model.InterstitialAdUnit;
import com.soltebex.listener.BluestackCriteoListener;
import com.soltebex.util.AdConfig;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdResult;

import java.util.HashMap;
import java.util.Map;

public class CriteoBidder {

    private BluestackCriteoListener listener;
    private final Context context;

    private final String requestId;

    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    /**
     * This is the default wait in milliseconds; it is kept when the config has no timeoutms value
     * and put back when the value fails to parse.
     */
    private long timeoutMs = 1100;

    private CriteoBannerView bannerView;
    private BannerAdUnit bannerAdUnit;
    private InterstitialAdUnit interstitialAdUnit;

    private final boolean reportEnabled;

    private String adUnitId;
    private AdResult latencyTracker;

    // Cleared once the outcome has been reported to the listener
    boolean pending = true;

    private String displayUrl = "";
    private String auctionExtra = "";

    /**
     * The timestamp is taken at construction, so the logged latency covers config reading as well
     * as the bid request.
     */
    private final long startTime = System.currentTimeMillis();
    private void readConfig(AdConfig mng_config){
        if(mng_config != null){
            adUnitId = mng_config.getParameters().get("");

            String slotSize = mng_config.getParameters().get("SlotSize");
            // A non-numeric timeoutms such as "abc" makes parseLong throw, and the catch restores
            // 1100 ms.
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
                latencyTracker = new AdResult("criteo");
                latencyTracker.setTimeout(String.valueOf(timeoutMs));
            }

            // Posting through the main looper runs the timeout task on the UI thread, whatever
            // thread built this bidder.
            timeoutHandler = new Handler(context.getMainLooper());
            timeoutRunnable = new CriteoTimeoutTask(this);

            boolean error = false;
            // A missing or empty ad unit id fails at once. Because the constructor stores the
            // listener before calling readConfig, the failure reaches it during construction, and
            // any later load call finds pending already false.
            if (adUnitId == null || adUnitId.isEmpty()) {
                error = true;
                AdLogger.error("", "Verify your Criteo AdUnit Id ");
            }

            if(!error) {
                // A size that createBannerAdUnit does not know, or a missing SlotSize, falls
                // through to an interstitial unit, so readConfig sets at most one of the two
                // units.
                bannerAdUnit = createBannerAdUnit(adUnitId, slotSize);
                if (bannerAdUnit == null)
                    interstitialAdUnit = new InterstitialAdUnit(adUnitId);
            }
            else failBidding("AdUnit Id NULL");
        }
        else failBidding("AdUnit Id NULL");
    }

    /**
     * Maps five exact WxH strings to banner units and returns null for anything else. For example,
     * "728x90" gives a 728 by 90 unit, while "300X250" with a capital X gives null because the
     * switch compares whole strings.
     */
    public static BannerAdUnit createBannerAdUnit(String adUnitId, String adSize) {
        if (adSize == null) {
            return null;
        }
        switch (adSize) {
            case "320x50":
                return new BannerAdUnit(adUnitId, new AdSize(320, 50));
            case "320x100":
                return new BannerAdUnit(adUnitId, new AdSize(320, 100));
            case "320x160":
                return new BannerAdUnit(adUnitId, new AdSize(320, 160));
            case "728x90":
                return new BannerAdUnit(adUnitId, new AdSize(728, 90));
            case "300x250":
                return new BannerAdUnit(adUnitId, new AdSize(300, 250));
        }
        return null;
    }
    /**
     * The listener and requestId are stored before readConfig because readConfig may call
     * failBidding, which reads both.
     */
    public CriteoBidder(AdConfig mng_config, Context mContext, BluestackCriteoListener listener, String requestId, boolean mReportEnabled){
        this.reportEnabled = mReportEnabled;
        this.listener = listener;
        context = mContext;
        this.requestId = requestId;
        readConfig(mng_config);
    }

    /**
     * After an outcome is reported the handler is null, so calling a load method again schedules
     * nothing; the same holds when the config was null.
     */
    private void scheduleTimeout(){
        if(timeoutHandler != null)
            timeoutHandler.postDelayed(timeoutRunnable, timeoutMs);
    }

    /**
     * Wraps whichever banner unit readConfig chose; getBannerView returns null until this runs.
     */
    public void createBannerView(){
        bannerView = new CriteoBannerView(context, bannerAdUnit);
    }

    public void loadBanner(){
        if(bannerAdUnit != null) {
            // The timer is armed before loadBid, so it also counts any time spent inside that
            // call.
            scheduleTimeout();
            Criteo.getInstance().loadBid(bannerAdUnit, new BidResponseListener() {
                @Override
                public void onResponse(Bid bid) {
                    // The SDK writes its bid keys into this fresh map. enrichFromMap must run
                    // before onBidLoaded so that displayUrl is already set when the listener is
                    // called.
                    Map<String, Object> mAdObject = new HashMap<>();
                    if (bid != null) {
                        Criteo.getInstance().enrichAdObjectWithBid(mAdObject, bid);
                        enrichFromMap(mAdObject);
                        onBidLoaded(bid);
                    } else failBidding("");
                }
            });
        }
        else failBidding("Banner AdUnit NULL");
    }

    /**
     * Follows the same flow as loadBanner on the same banner unit; only the failure reason
     * differs.
     */
    public void loadInfeed(){
        if(bannerAdUnit != null) {
            scheduleTimeout();
            Criteo.getInstance().loadBid(bannerAdUnit, new BidResponseListener() {
                @Override
                public void onResponse(Bid bid) {
                    Map<String, Object> mAdObject = new HashMap<>();
                    if (bid != null) {
                        Criteo.getInstance().enrichAdObjectWithBid(mAdObject, bid);
                        enrichFromMap(mAdObject);
                        onBidLoaded(bid);
                    } else failBidding("");
                }
            });
        }
        else failBidding("Infeed AdUnit NULL");
    }

    /**
     * Uses the interstitial unit, which exists only when SlotSize matched none of the banner
     * sizes.
     */
    public void loadInterstitial(){
        if(interstitialAdUnit != null) {
            scheduleTimeout();
            Criteo.getInstance().loadBid(interstitialAdUnit, new BidResponseListener() {
                @Override
                public void onResponse(Bid bid) {
                    Map<String, Object> mAdObject = new HashMap<>();
                    if (bid != null) {
                        Criteo.getInstance().enrichAdObjectWithBid(mAdObject, bid);
                        enrichFromMap(mAdObject);
                        onBidLoaded(bid);
                    } else failBidding("");
                }
            });
        }
        else failBidding("Interstitial AdUnit NULL");
    }

    /**
     * Copies values out of the enriched map, and an absent key leaves the previous value in place.
     * The String casts throw ClassCastException if a non-String is stored under a key.
     */
    void enrichFromMap(Map<String, Object> mAdObject){
        if(mAdObject.get("crt_displayUrl") != null )
            displayUrl = (String) mAdObject.get("crt_displayUrl");
        if (mAdObject.get("") != null)
            auctionExtra = (String) mAdObject.get("");
    }

    /**
     * The pending check makes this run at most once per bidder, and it stops a later failure or
     * timeout from reporting as well.
     */
    void onBidLoaded(Bid bid){
        if(pending) {
            pending = false;

            // Cancelling the posted runnable and dropping both references keeps the timer from
            // firing after a result has been reported.
            if(timeoutHandler != null){
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
                timeoutRunnable = null;
            }

            if(reportEnabled) {
                // Logs the time elapsed since construction; for example, a bidder built at 1000 ms
                // that loads at 1450 ms logs 450.
                AdLogger.debug("Bluestack Bidding", "Criteo Load - End Task In " + (System.currentTimeMillis() - startTime));
                if (latencyTracker != null)
                    latencyTracker.setStatus("1");
            }

            if(listener != null)
                listener.loadCriteo(bid, requestId, displayUrl, latencyTracker, adUnitId);
            // Cleared so the listener is called at most once and this bidder no longer holds a
            // reference to it.
            listener = null;
        }
    }

    /**
     * This is the failure path shared by config errors, missing ad units and null bids, and it is
     * guarded by the same pending flag as onBidLoaded.
     */
    void failBidding(String reason) {
        if(pending) {
            pending = false;

            if(timeoutHandler != null){
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
                timeoutRunnable = null;
            }

            // Unlike the success log, this line is written even when reporting is off, and it
            // includes the reason.
            AdLogger.debug("Bluestack Bidding", "Criteo Fail (" + reason + ") - End Task In " + (System.currentTimeMillis() - startTime));

            if(reportEnabled) {
                // Only a reason of exactly "Time Out" records status "3"; every other reason,
                // including the empty one used for a null bid, records "2".
                if ("Time Out".equals(reason)) {
                    if (latencyTracker != null)
                        latencyTracker.setStatus("3");
                } else {
                    if (latencyTracker != null)
                        latencyTracker.setStatus("2");
                }
            }
            // The listener receives whatever displayUrl and auctionExtra were gathered, which keep
            // their initial values when no bid map was read.
            if(listener != null)
                listener.failCriteo(requestId, displayUrl, auctionExtra, latencyTracker);
            listener = null;
        }
    }
    public CriteoBannerView getBannerView() {
        return bannerView;
    }
    /**
     * Releases only the view made by createBannerView; if that was never called, this does
     * nothing.
     */
    public void destroy(){
        if(bannerView != null)
            bannerView.destroy();
    }
}
