/*
 * Runs header bidding across up to four ad networks, then asks a fallback adapter for the ad with
 * the bids folded into its keywords. Each create call records the format, starts the timeout and
 * asks the present bidders for bids. Their load or fail callbacks mark them as answered and call
 * requestAd, which sends one request once every created bidder has answered. The fallback
 * adapter's answer comes back through the response methods, which load the winning network's own
 * ad from the stored bid. Failing that, the ready, display and show methods hand over to the
 * fallback adapter.
 */
package com.soltebex.adapters;

import android.content.Context;
import android.os.Handler;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdResponse;
import com.criteo.publisher.Bid;
import com.criteo.publisher.CriteoInterstitial;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.soltebex.BaseAdapter;
import com.soltebex.bidding.AmazonBidLoader;
import com.soltebex.bidding.CriteoBidder;
import com.soltebex.bidding.FacebookBidder;
import com.soltebex.bidding.SmartBidder;
import com.soltebex.listener.BluestackAmazonListener;
import com.soltebex.listener.BluestackCriteoListener;
import com.soltebex.listener.BluestackFBANBListener;
import com.soltebex.listener.BluestackPerfListener;
import com.soltebex.listener.BluestackSASListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.util.AdConfig;
import com.soltebex.util.AdLogger;
import com.soltebex.util.AdResult;
import com.soltebex.util.AdType;
import com.soltebex.util.AdUtils;
import com.soltebex.util.AnalyticsPrefs;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.rewarded.SASRewardedVideoManager;
import com.smartadserver.android.library.ui.SASInterstitialManager;
import com.smartadserver.android.library.util.SASConfiguration;

import java.util.HashMap;

import org.json.JSONArray;

public class AdController extends BaseAdapter implements
        BluestackCriteoListener,
        BluestackSASListener,
        BluestackAmazonListener,
        BluestackPerfListener,
        BluestackFBANBListener {

    /**
     * Set when the fallback request is sent; the response methods subtract it from the current
     * time to log how long the round trip took.
     */
    long requestStartTime;
    /**
     * Amazon's bid, kept only to be passed to AdUtils.buildKeywords when the request is built.
     */
    private DTBAdResponse amazonResponse;
    private String criteoDisplayUrl;
    private String criteoPrice;
    private String smartPrice;
    private String smartCurrency;
    private String criteoBidId;
    private SmartBidder smartBidder;
    private AmazonBidLoader amazonBidder;
    CriteoBidder criteoBidder;
    /**
     * Positions of the matching entries in config.getNetworks(); -1 means the network is not
     * configured, and no bidder is then created for it.
     */
    private int amazonIndex = -1;
    private int criteoIndex = -1;
    private int smartIndex = -1;
    private int facebookIndex = -1;
    /**
     * Per-bidder answered flags, set by the load and fail callbacks or set ahead of time by create
     * methods for formats that bidder does not serve.
     */
    private boolean amazonResponded = false;
    private boolean criteoResponded = false;
    private boolean smartResponded = false;
    /**
     * Number of bidders actually constructed; requestAd waits until this many bidders have
     * answered.
     */
    private int bidderCount = 0;
    private MNGPreference preference;
    MNGFrame frame;
    /**
     * Format of the current request, set by each create method and read by the switch in requestAd
     * to pick which fallback call to make.
     */
    private int adTypeCode;
    /**
     * Bids stored by key so the response methods can load the winning creative; Criteo keys are
     * built in loadCriteo, Smart keys are the bidId of the callback.
     */
    private HashMap<String, Object> criteoBids = new HashMap<>();
    private HashMap<String, Object> smartBids = new HashMap<>();
    /**
     * Receives the merged request and serves the ad whenever no bidding response is used; it is
     * built with this controller so it can call back into the response methods.
     */
    private BaseAdapter fallbackAdapter;
    /**
     * When true, the readiness and display methods use the network objects held here, otherwise
     * they delegate to fallbackAdapter.
     */
    private boolean responseReceived = false;
    /**
     * Guards requestAd so the fallback request is sent at most once per controller, even if more
     * callbacks arrive after the count is reached.
     */
    private boolean adRequested = false;
    private CriteoInterstitial criteoInterstitial;
    private SASInterstitialManager smartInterstitial;
    private SASRewardedVideoManager smartRewarded;
    MAdvertiseInfeedFrame infeedFrame;
    /**
     * Static, so it is shared by all instances, and each constructor replaces it through
     * initState; addToLog appends each bidder's and the perf result's JSON to it.
     */
    public static JSONArray responseLog;
    /**
     * Read once at construction from AnalyticsPrefs; when false, no results are logged and
     * perfResult is never created.
     */
    private boolean perfEnabled = false;
    AdResult perfResult;
    private boolean facebookResponded=false;
    FacebookBidder facebookBidder;
    private String fbPropertyId;
    private String fbBidderToken;
    private String fbPlacementId;
    private InterstitialAd fbInterstitial;
    private RewardedVideoAd fbRewardedVideo;

    /**
     * Video flag of the last createInterstitial call, forwarded unchanged to the fallback
     * interstitial request.
     */
    private boolean interstitialVideo;

    /**
     * Chooses between Facebook's NativeBannerAd and NativeAd, both for the fallback request and
     * for loading the native response.
     */
    private boolean nativeBannerFlag;

    private final String placementId;
    final Context context;


    /**
     * Toggles SDK logging only for Amazon and Smart, and only when their bidders exist; Criteo and
     * Facebook logging are not touched here.
     */
    @Override
    protected void setLogging(boolean logging) {
        if (null != amazonBidder) {
            AdRegistration.enableLogging(logging);
        }
        if (null != smartBidder) {
            SASConfiguration.getSharedInstance().setLoggingEnabled(logging);
        }
    }

    /**
     * The fallback adapter is built before the bidders, and initState must run before
     * registerBidders because perfEnabled is passed into each bidder's constructor; reversing them
     * would give every bidder false.
     */
    public AdController(AdConfig config, Context context, Handler handler, int timeOut) throws Exception {
        super(config.getParameters(), context, handler, timeOut);
        AdLogger.log("Bluestack Bidding", "Init Bluestack Bidding Adapter");
        this.context = context;
        this.fallbackAdapter = new PerfAdapter(config.getParameters(), context, handler, timeOut, this);
        // The placement id is taken from the "s" parameter and becomes part of the request id
        // shared by the bidders.
        this.placementId = config.getParameters().get("s");
        initState();
        registerBidders(config);
    }

    // Creates a bidder for every configured network whose SDK is present
    private void registerBidders(AdConfig config) {
        // If a network name appears more than once, the later entry overwrites the index, so the
        // last one wins.
        for (int i = 0; i < config.getNetworks().size(); i++) {
            if (config.getNetworks().get(i).getName().equals("AmazonAPS")) {
                AdLogger.log("Bluestack Bidding", "Amazon SDK OK");
                amazonIndex = i;
            }
            if (config.getNetworks().get(i).getName().equals("criteo")) {
                AdLogger.log("Bluestack Bidding", "Criteo SDK OK");
                criteoIndex = i;
            }
            if (config.getNetworks().get(i).getName().equals("smartAdserverRtbHBinApp")) {
                AdLogger.log("Bluestack Bidding", "Smart SDK OK");
                smartIndex = i;
            }
            if (config.getNetworks().get(i).getName().equals("FBInAppBidding")) {
                AdLogger.log("Bluestack Bidding", "Facebook SDK OK");
                facebookIndex = i;
            }
        }
        // One id per controller, shared by every bidder, for example a millisecond timestamp,
        // placement, app identifier and a random value from 0 to 99999 joined by "//".
        String requestId = System.currentTimeMillis() + "//" + placementId + "//" + AdUtils.getAppIdentifier(context) + "//"
                + (int) (Math.random() * 100000.0);
        // A bidder is created only when both the configuration names it and the SDK class can be
        // found at runtime, and each creation raises bidderCount by one.
        if (amazonIndex > -1 && AdUtils.isClassAvailable("com.amazon.device.ads.DTBAdRequest")) {
            AdLogger.log("Bluestack Bidding", "Amazon HB ON");
            bidderCount++;
            amazonBidder = new AmazonBidLoader(config.getNetworks().get(amazonIndex), context, this, requestId, perfEnabled);
        }
        if (criteoIndex > -1 && AdUtils.isClassAvailable("com.criteo.publisher.Criteo")) {
            AdLogger.log("Bluestack Bidding", "Criteo HB ON");
            bidderCount++;
            criteoBidder = new CriteoBidder(config.getNetworks().get(criteoIndex), context, this, requestId, perfEnabled);
        }
        if (smartIndex > -1 && AdUtils.isClassAvailable("com.smartadserver.android.library.ui.SASBannerView")) {
            AdLogger.log("Bluestack Bidding", "Smart HB ON");
            bidderCount++;
            smartBidder = new SmartBidder(config.getNetworks().get(smartIndex), context, this, requestId, perfEnabled);
        }
        if (facebookIndex > -1 && AdUtils.isClassAvailable("com.facebook.ads.AudienceNetworkAds")) {
            AdLogger.log("Bluestack Bidding", "Facebook HB ON");
            bidderCount++;
            facebookBidder = new FacebookBidder(config.getNetworks().get(facebookIndex), context, this, requestId, perfEnabled);
        }
    }

    /**
     * Appends only when there is a result, the shared log exists and perf logging is enabled.
     */
    private void addToLog(AdResult adResult) {
        if (null != adResult && null != responseLog && perfEnabled) {
            responseLog.put(adResult.toJson());
        }
    }

    /**
     * Uses the portrait height when non-zero, otherwise the landscape height, otherwise the
     * controller's bannerHeight; for example portrait 0 and landscape 50 give 50, and both 0 give
     * bannerHeight.
     */
    static int getElementHeight(AdController controller, SASAdElement element) {
        int height = 0;
        if (element.getPortraitHeight() != 0) {
            height = element.getPortraitHeight();
        } else if (element.getLandscapeHeight() != 0) {
            height = element.getLandscapeHeight();
        } else {
            height = controller.bannerHeight;
        }
        return height;
    }

    /**
     * Creates a fresh static response log, so results from a previous controller are dropped.
     */
    private void initState() {
        perfEnabled = (new AnalyticsPrefs(context)).isEnabled();
        responseLog = new JSONArray();
    }

    /**
     * Marks event "1" on the perf result when a fallback response arrives; it relies on perfResult
     * having been created in requestAd whenever perfEnabled is true.
     */
    final void reportStart() {
        if (perfEnabled) {
            perfResult.addEvent("1");
            addToLog(perfResult);
        }
    }

    /**
     * Marks event "2" and logs the perf result; static, so listeners holding the controller can
     * call it.
     */
    static void reportEnd(AdController controller) {
        if (controller.perfEnabled) {
            controller.perfResult.addEvent("2");
            controller.addToLog(controller.perfResult);
        }
    }

    /**
     * With no bidding response nothing beyond the flag and perf event happens here; otherwise the
     * network name picks the bidder, and any name other than "criteo" or "FBInAppBidding" is
     * treated as Smart.
     */
    @Override
    public void bannerAdResponse(MNGRequestAdResponse response) {
        reportStart();
        responseReceived = true;
        if (null != response.getBiddingResponse()) {
            Exception error;
            if (response.getBiddingResponse().getNetwork().equals("criteo")) {
                AdLogger.log("Bluestack Bidding", "Banner Response From MNGPerf" + " To Criteo - " +
                        "End Task In " + (System.currentTimeMillis() - requestStartTime));
                // This id is looked up in criteoBids, where loadCriteo stored the Bid under the
                // key it also put into the keywords.
                String bidId = response.getBiddingResponse().getBidId();
                if (null != criteoBidder) {
                    criteoBidder.createBannerView();
                    if (null != criteoBidder.getBannerView()) {
                        criteoBidder.getBannerView().setCriteoBannerAdListener(new CriteoBannerListener(this, response));
                        criteoBidder.getBannerView().loadAd((Bid) criteoBids.get(bidId));
                        // Returning skips the failure call below; success or failure of the load
                        // is then reported through the Criteo listener.
                        return;
                    } else {
                        AdLogger.log("Bluestack Bidding", "Banner Did Fail From Criteo");
                        error = new Exception("Banner Did Fail");
                    }
                } else {
                    AdLogger.log("Bluestack Bidding", "Banner Did Fail From Criteo");
                    error = new Exception("Banner Did Fail");
                }
                bannerDidFail(error);
            } else if(response.getBiddingResponse().getNetwork().equals("FBInAppBidding")) {
                AdLogger.log("Bluestack Bidding", "Banner Response From MNGPerf" + " To FB - " +
                        "End Task In " + (System.currentTimeMillis() - requestStartTime));
                // Facebook loads from the bid token rather than the bid id.
                String bidId = response.getBiddingResponse().getBidToken();
                if(null != facebookBidder) {
                    facebookBidder.createAdView(frame);
                    if(null != facebookBidder.getAdView()) {
                        facebookBidder.getAdView().loadAd(facebookBidder.getAdView().buildLoadAdConfig().withAdListener(new FacebookBannerListener(this, response)).withBid(bidId).build());
                        return;
                    } else {
                        AdLogger.log("Bluestack Bidding", "Banner Did Fail From FB");
                        error = new Exception("Banner Did Fail");
                    }
                } else {
                    AdLogger.log("Bluestack Bidding", "Banner Did Fail From FB");
                    error = new Exception("Banner Did Fail");
                }
                bannerDidFail(error);
            }else {
                AdLogger.log("Bluestack Bidding", "Banner Response From MNGPerf" + " To Smart - " +
                        "End Task In " + (System.currentTimeMillis() - requestStartTime));
                String bidId = response.getBiddingResponse().getBidId();
                // The id is trimmed before lookup, and if the bid was not stored the banner fails
                // instead of loading.
                if (null != smartBidder && null != smartBids.get(bidId.trim())) {
                    smartBidder.createBannerView((SASBiddingAdResponse) smartBids.get(bidId.trim())).setBannerListener(new SmartBannerListener(this, response));
                } else {
                    AdLogger.log("Bluestack Bidding", "Banner Did Fail From Smart");
                    bannerDidFail(new Exception("Banner Did Fail"));
                }
            }
        }
    }

    @Override
    public boolean createBanner(MNGFrame mngFrame, MNGPreference preference) {
        AdLogger.log("Bluestack Bidding", "Create Banner");
        adTypeCode = 1;
        this.preference = preference;
        frame = mngFrame;
        // The timeout starts before any bidder is asked, so it covers the whole auction and the
        // fallback request.
        startTimeout(mTimeOut);
        if (null != criteoBidder) {
            AdLogger.log("Bluestack Bidding", "Criteo - Create Banner");
            criteoBidder.loadBanner();
        }
        if (null != smartBidder) {
            AdLogger.log("Bluestack Bidding", "Smart - Create Banner");
            smartBidder.loadBanner();
        }
        if (null != amazonBidder) {
            AdLogger.log("Bluestack Bidding", "Amazon - Create Banner");
            amazonBidder.loadBanner(preference);
        }

        if (null != facebookBidder) {
            AdLogger.log("Bluestack Bidding", "Facebook - Create Banner");
            facebookBidder.loadBanner();
        }
        // A bidder that failed while being created has already answered; when no answer is left
        // to come, the request goes out here.
        requestAd(null);
        return true;
    }

    @Override
    public boolean createInfeed(MAdvertiseInfeedFrame infeedFrame,
                                MNGPreference preference) {
        this.preference = preference;
        adTypeCode = 3;
        this.infeedFrame = infeedFrame;
        startTimeout(mTimeOut);
        // Bidders not asked for this format count as answered.
        amazonResponded = true;
        facebookResponded = true;
        if (null != smartBidder) {
            AdLogger.log("Bluestack Bidding", "Smart - Create Infeed");
            // Only Smart and Criteo take part in infeed bidding.
            smartBidder.loadInfeed();
        }
        if (null != criteoBidder) {
            AdLogger.log("Bluestack Bidding", "Criteo - Create Infeed");
            criteoBidder.loadInfeed();
        }
        requestAd(null);
        return true;
    }

    @Override
    public boolean createInterstitial(MNGPreference preference, boolean video) {
        AdLogger.log("Bluestack Bidding", "Create Interstitial");
        this.preference = preference;
        // Kept for requestAd, which sends the interstitial request only after all bids are in.
        interstitialVideo = video;
        adTypeCode = 2;
        startTimeout(mTimeOut);
        // All four bidders take part in interstitial bidding.
        if (null != criteoBidder) {
            AdLogger.log("Bluestack Bidding", "Criteo - Create Interstitial");
            criteoBidder.loadInterstitial();
        }
        if (null != smartBidder) {
            AdLogger.log("Bluestack Bidding", "Smart - Create Interstitial");
            smartBidder.loadInterstitial();
        }
        if (null != amazonBidder) {
            AdLogger.log("Bluestack Bidding", "Amazon - Create Interstitial");
            amazonBidder.loadInterstitial(preference);
        }

        if (null != facebookBidder) {
            AdLogger.log("Bluestack Bidding", "Facebook - Create Interstitial");
            facebookBidder.loadInterstitial();
        }
        requestAd(null);
        return true;
    }


    @Override
    public void infeedAdResponse(MNGRequestAdResponse response) {
        // Same dispatch as bannerAdResponse, except that Facebook is not handled, so any network
        // other than "criteo" goes to Smart.
        reportStart();
        responseReceived = true;
        if (null != response.getBiddingResponse()) {
            Exception error;
            if (response.getBiddingResponse().getNetwork().equals("criteo")) {
                AdLogger.log("Bluestack Bidding", "infeed Response From MNGPerf" + " To Criteo - " +
                        "End Task In " + (System.currentTimeMillis() - requestStartTime));
                String bidId = response.getBiddingResponse().getBidId();
                if (null != criteoBidder) {
                    criteoBidder.createBannerView();
                    if (null != criteoBidder.getBannerView()) {
                        criteoBidder.getBannerView().setCriteoBannerAdListener(new CriteoInfeedListener(this, response));
                        criteoBidder.getBannerView().loadAd((Bid) criteoBids.get(bidId));
                        return;
                    } else {
                        error = new Exception("Infeed Did Fail");
                    }
                } else {
                    error = new Exception("Infeed Did Fail");
                }
                infeedDidFail(error);
            } else {
                AdLogger.log("Bluestack Bidding", "infeed Response From MNGPerf" + " To Smart - " +
                        "End Task In " + (System.currentTimeMillis() - requestStartTime));
                String bidId = response.getBiddingResponse().getBidId();
                if (null != smartBidder && null != smartBids.get(bidId.trim())) {
                    smartBidder.createBannerView((SASBiddingAdResponse) smartBids.get(bidId.trim())).setBannerListener(new SasInfeedListener(this, response));
                } else {
                    infeedDidFail(new Exception("Infeed Did Fail"));
                }
            }
        }
    }

    @Override
    public void interstitialAdResponse(MNGRequestAdResponse response) {
        reportStart();
        // This flag decides whether isInterstitialReady and displayInterstitial use the
        // interstitial loaded here or the fallback adapter's own.
        responseReceived = null != response.getBiddingResponse();
        if (null != response.getBiddingResponse()) {
            Exception error;
            if (response.getBiddingResponse().getNetwork().equals("criteo")) {
                AdLogger.log("Bluestack Bidding", "interstitial Response From MNGPerf" + " To Criteo - " +
                        "End Task In " + (System.currentTimeMillis() - requestStartTime));
                String bidId = response.getBiddingResponse().getBidId();
                if (null != criteoBidder) {
                    // A new CriteoInterstitial is created per response, and displayInterstitial
                    // checks it first.
                    criteoInterstitial = new CriteoInterstitial();
                    criteoInterstitial.setCriteoInterstitialAdListener(new CriteoInterstitialListener(this, response));
                    criteoInterstitial.loadAd((Bid) criteoBids.get(bidId));
                } else {
                    error = new Exception("Interstitial Did Fail");
                    interstitialDidFail(error);
                }
           }else if(response.getBiddingResponse().getNetwork().equals("FBInAppBidding")) {
                AdLogger.log("Bluestack Bidding", "interstitial Response From MNGPerf" + " To FB - " +
                        "End Task In " + (System.currentTimeMillis() - requestStartTime));
                String bidId = response.getBiddingResponse().getBidToken();
                if(null != facebookBidder) {
                    fbInterstitial = facebookBidder.createInterstitialAd();
                    fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig().withAdListener(
                            new FacebookInterstitialListener(this, response)).withBid(bidId).build());
                    } else {
                    error = new Exception("Interstitial Did Fail");
                    interstitialDidFail(error);
                }
           }else {
                AdLogger.log("Bluestack Bidding", "interstitial Response From MNGPerf" + " To Smart - " +
                        "End Task In " + (System.currentTimeMillis() - requestStartTime));
                String bidId = response.getBiddingResponse().getBidId();

                if (null != smartBidder && null != smartBids.get(bidId.trim())) {
                    // The Smart manager is kept in a field so readiness, display and releaseMemory
                    // can reach it.
                    smartInterstitial = smartBidder.createInterstitial((SASBiddingAdResponse) smartBids.get(bidId.trim()));
                    smartInterstitial.setInterstitialListener(new SasInterstitialListener(this, response));
                } else {
                    interstitialDidFail(new Exception("Interstitial Did Fail"));
                }
            }
        }
    }

    @Override
    public void nativeAdResponse(MNGRequestAdResponse response) {
        reportStart();
        // Every bidding response is loaded as a Facebook native ad, without checking the network
        // name.
        responseReceived = true;
        if (null != response.getBiddingResponse()) {
            AdLogger.log("Bluestack Bidding", "nativeAd Response From MNGPerf" + " To FB - " +
                    "End Task In " + (System.currentTimeMillis() - requestStartTime));
            String bidId = response.getBiddingResponse().getBidToken();
            if(null != facebookBidder) {
                // The listener receives whichever ad was created and null for the other kind.
                if(nativeBannerFlag){
                    NativeBannerAd nativeBannerAd = facebookBidder.createNativeBannerAd();
                    nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new FacebookNativeAdapter(this,nativeBannerAd,response,null)).withBid(bidId).build());
                } else {
                    NativeAd nativeAd = facebookBidder.createNativeAd();
                    nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new FacebookNativeAdapter(this,null,response,nativeAd)).withBid(bidId).build());
                }
            } else {
                AdLogger.log("Bluestack Bidding", "Native Did Fail From FB");
                nativeObjectDidFail(new Exception("Native Did Fail"));
            }
        }
    }

    @Override
    public void rewardedVideoAdResponse(MNGRequestAdResponse response) {
        reportStart();
        // As for interstitials, this flag later decides whether the rewarded video comes from here
        // or from the fallback adapter.
        responseReceived = null != response.getBiddingResponse();
        if (null != response.getBiddingResponse()) {
            if(response.getBiddingResponse().getNetwork().equals("FBInAppBidding")) {
                AdLogger.log("Bluestack Bidding", "rewardedVideo Response From MNGPerf" + " To FB - " +
                        "End Task In " + (System.currentTimeMillis() - requestStartTime));
                String bidId = response.getBiddingResponse().getBidToken();

                if(null != facebookBidder) {
                   fbRewardedVideo = facebookBidder.createRewardedVideoAd();
                   fbRewardedVideo.loadAd(fbRewardedVideo.buildLoadAdConfig().withAdListener(new
                           FacebookRewardedAdapter(this,response)).withBid(bidId).build());
                } else {
                    rewardedVideoDidFail(new Exception("Rewarded Video Did Fail"));
                }
            }else {
                AdLogger.log("Bluestack Bidding", "rewardedVideo Response From MNGPerf" + " To Smart - " +
                        "End Task In " + (System.currentTimeMillis() - requestStartTime));
                String bidId = response.getBiddingResponse().getBidId();
                if (null != smartBidder && null != smartBids.get(bidId.trim())) {
                    smartRewarded = smartBidder.createRewardedVideo((SASBiddingAdResponse) smartBids.get(bidId.trim()));
                    smartRewarded.setRewardedVideoListener(new SmartRewardedResponseAdapter(this, response));
                } else {
                    rewardedVideoDidFail(new Exception("Rewarded Video Did Fail"));
                }
            }
        }
    }

    // Once every bidder has answered, requests the ad with the bids passed as keywords
    private void requestAd(String bidId){
        // A bidder counts only if it was created and has answered, so with bidders A and B
        // created, A's callback gives count 1 of 2 and nothing is sent, and B's callback gives 2
        // of 2 and the request goes out.
        boolean criteoReady = null != criteoBidder && criteoResponded;
        boolean smartReady = null != smartBidder && smartResponded;
        boolean amazonReady = null != amazonBidder && amazonResponded;
        boolean facebookReady = null != facebookBidder && facebookResponded;
        int count = 0;
        count = criteoReady ? count + 1 : count;
        count = smartReady ? count + 1 : count;
        count = amazonReady ? count + 1 : count;
        count += facebookReady ? 1 : 0;
        if (count == bidderCount && !adRequested) {
            adRequested = true;
            // The bidId of the callback that completed the count is the only one passed on; it is
            // null when the request is sent from a create method.
            String keywords = AdUtils.buildKeywords(amazonResponse, smartPrice, smartCurrency,
                    criteoPrice, criteoBidId, bidId, criteoDisplayUrl,
                    fbBidderToken, fbPlacementId, fbPropertyId);

            if (null == preference) {
                preference = new MNGPreference();
            }

            // Caller settings are copied into a new preference, so the bid keywords are set only
            // on the copy sent to the fallback adapter.
            MNGPreference mergedPreference = new MNGPreference();
            if (null != preference) {
                mergedPreference.setKeyword(preference.getKeyword());
                mergedPreference.setAdChoicePosition(preference.getAdChoicePosition());
                mergedPreference.setAge(preference.getAge());
                mergedPreference.setContentUrl(preference.getContentUrl());
                mergedPreference.setLanguage(preference.getLanguage());
                mergedPreference.setLocation(preference.getLocation(), preference.getConsentFlag(),context);
                mergedPreference.setGender(preference.getGender());
            }
            if (null != mergedPreference.getKeyword()) {
                // If the caller's keyword is "a=1;" and the bid keywords are "k", the result is
                // "a=1;k", and "a=1" becomes "a=1;k" with a separator added; empty bid keywords
                // leave the caller's keyword as it was.
                if (mergedPreference.getKeyword().endsWith(";") && !keywords.isEmpty()) {
                    keywords = new StringBuilder().append(mergedPreference.getKeyword()).append(keywords).toString();
                    mergedPreference.setKeyword(keywords);
                } else if (!keywords.isEmpty()) {
                    keywords = new StringBuilder().append(mergedPreference.getKeyword()).append(";").append(keywords).toString();
                    mergedPreference.setKeyword(keywords);
                }
            } else if (!keywords.isEmpty()) {
                mergedPreference.setKeyword(keywords);
            }
            AdLogger.log("Bluestack Bidding", "Preference Ready");
            // The clock for the response-time logs starts here, after all bids are in, not when
            // bidding began.
            requestStartTime = System.currentTimeMillis();
            if (perfEnabled) {
                AdLogger.log("Bluestack Bidding", "MNGPerf - Start");
                perfResult = new AdResult("mngperf");
                perfResult.setTimeout(String.valueOf(mTimeOut));
            }
            // adTypeCode values are 1 banner, 2 interstitial, 3 infeed, 4 rewarded video and 5 native.
            // The position of default does not change the matching, so 2 and any other unmatched
            // value, including the initial 0, request an interstitial.
            switch (adTypeCode) {
                case 1:
                    // Each branch sets the type, installs a listener that forwards results to this
                    // controller, restarts the fallback's timeout and then makes the matching
                    // create call.
                    fallbackAdapter.setAdType(AdType.SolteBexTypeBanner);
                    fallbackAdapter.setBannerListener(new BannerAdapter(this));
                    fallbackAdapter.startTimeout(this.mTimeOut);
                    fallbackAdapter.createBanner(frame, mergedPreference);
                    break;
                default:
                    fallbackAdapter.setAdType(AdType.SolteBexTypeInterstitial);
                    fallbackAdapter.setInterstitialListener(new InterstitialForwarder(this));
                    fallbackAdapter.startTimeout(this.mTimeOut);
                    fallbackAdapter.createInterstitial(mergedPreference, interstitialVideo);
                    break;
                case 3:
                    fallbackAdapter.setAdType(AdType.SolteBexTypeInfeed);
                    fallbackAdapter.setInfeedListener(new InfeedListenerAdapter(this));
                    fallbackAdapter.startTimeout(this.mTimeOut);
                    fallbackAdapter.createInfeed(infeedFrame, mergedPreference);
                    break;
                case 4:
                    fallbackAdapter.setAdType(AdType.SolteBexTypeVideo);
                    fallbackAdapter.setRewardedVideoListener(new RewardedVideoAdapter(this));
                    fallbackAdapter.startTimeout(this.mTimeOut);
                    fallbackAdapter.createRewardedVideo(mergedPreference);
                    break;
                case 5:
                    fallbackAdapter.setAdType(AdType.SolteBexTypeNative);
                    fallbackAdapter.setNativeListener(new NativeListenerAdapter(this));
                    fallbackAdapter.startTimeout(this.mTimeOut);
                    fallbackAdapter.createNative(mergedPreference,nativeBannerFlag);
                    break;
            }
        }
    }

    /**
     * Only Facebook bids for native ads, so the other three bidders are marked as answered up
     * front.
     */
    @Override
    public boolean createNative(MNGPreference preference,boolean isNativeBanner){
        adTypeCode = 5;
        nativeBannerFlag = isNativeBanner;
        this.preference = preference;
        startTimeout(mTimeOut);
        amazonResponded = true;
        criteoResponded = true;
        smartResponded = true;
        if (null != facebookBidder) {
            AdLogger.log("Bluestack Bidding", "Facebook -  Create Native Ad");
            if(null != preference) {
                // The caller's AdChoices position is applied only when a Facebook bidder exists
                // and a preference was given.
                setAdChoicePosition(preference.getAdChoicePosition());
            }
            facebookBidder.loadNative();
        }
        requestAd(null);
        return true;
    }

    @Override
    public boolean createRewardedVideo(MNGPreference preference) {
        adTypeCode = 4;
        this.preference = preference;
        startTimeout(mTimeOut);
        // Amazon and Criteo do not bid for rewarded video, so only Smart and Facebook are awaited.
        amazonResponded = true;
        criteoResponded = true;
        if (null != smartBidder) {
            AdLogger.log("Bluestack Bidding", "Smart - Create Rewarded Video");
            smartBidder.loadRewardedVideo();
        }

        if (null != facebookBidder) {
            AdLogger.log("Bluestack Bidding", "Facebook -  Create Rewarded Video");
            facebookBidder.loadRewardedVideo();
        }
        requestAd(null);
        return true;
    }

    @Override
    public boolean displayInterstitial() {
        // Nothing is shown unless isInterstitialReady passes; then the first non-null of Criteo,
        // Smart and Facebook is shown, or the fallback adapter's interstitial when no bidding
        // response was received.
        if (this.isInterstitialReady()) {
            if (responseReceived) {
                if (null != criteoInterstitial) {
                    criteoInterstitial.show();
                    return true;
                } else if (null != smartInterstitial) {
                    smartInterstitial.show();
                    return true;
                } else if (null != fbInterstitial){
                    fbInterstitial.show();
                    return true;
                }
            } else {
                if (null != fallbackAdapter) {
                    return fallbackAdapter.displayInterstitial();
                }
            }
        }
        return false;
    }

    @Override
    public void failAmazon(AdError adError, String bidId, AdResult amazonLog) {
        addToLog(amazonLog);
        AdLogger.log("Bluestack Bidding", "Amazon NO Response ");
        amazonResponded = true;
        requestAd(bidId);
    }

    @Override
    public void failAudienceNetwork(String bidId, AdResult fbLog) {
        AdLogger.log("Bluestack Bidding", "Facebook NO Response ");
        facebookResponded = true;
        addToLog(fbLog);
        requestAd(bidId);
    }

    /**
     * Unlike the other failures, Criteo's display URL and price are kept and can still reach the
     * keywords.
     */
    @Override
    public void failCriteo(String bidId, String displayUrl, String prices, AdResult criteoLog) {
        AdLogger.log("Bluestack Bidding", "Criteo NO Response ");
        addToLog(criteoLog);
        criteoResponded = true;
        criteoDisplayUrl = displayUrl;
        criteoPrice = prices;
        requestAd(bidId);
    }

    @Override
    public void failSmart(String bidId, AdResult smartLog) {
        AdLogger.log("Bluestack Bidding", "Smart NO Response ");
        smartResponded = true;
        addToLog(smartLog);
        requestAd(bidId);
    }

    /**
     * Criteo and Facebook must report a loaded ad, and Smart must report that it is showable; with
     * no bidding response the fallback adapter decides.
     */
    @Override
    public boolean isInterstitialReady() {
        if (responseReceived) {
            if (null != criteoInterstitial && criteoInterstitial.isAdLoaded()) {
                return true;
            } else if (null != fbInterstitial && fbInterstitial.isAdLoaded()) {
                return true;
            } else  return null != smartInterstitial && smartInterstitial.isShowable();
        } else {
            return fallbackAdapter.isInterstitialReady();
        }
    }

    /**
     * Facebook is checked first, then Smart, unless no bidding response was received, in which
     * case the fallback adapter decides.
     */
    @Override
    public boolean isRewardedVideoReady() {
        if (responseReceived) {
            if(null != fbRewardedVideo && fbRewardedVideo.isAdLoaded()) {
                return true;
            } else  return null != smartRewarded && smartRewarded.hasRewardedVideo();
        } else {
            return fallbackAdapter.isRewardedVideoReady();
        }
    }

    @Override
    public void loadAmazon(DTBAdResponse dtbAdResponse, String bidId, AdResult amazonLog) {
        AdLogger.log("Bluestack Bidding", "Amazon Response OK");
        amazonResponded = true;
        // Stored for the keywords built in requestAd.
        amazonResponse = dtbAdResponse;
        addToLog(amazonLog);
        requestAd(bidId);
    }

    @Override
    public void loadAudienceNetwork(String bidderToken, String bidId, AdResult fbLog, String placementId, String propertyId) {
        AdLogger.log("Bluestack Bidding", "Facebook Response OK");
        facebookResponded = true;
        // Token, placement and property are stored for the keywords built in requestAd.
        fbBidderToken = bidderToken;
        fbPlacementId = placementId;
        fbPropertyId = propertyId;
        addToLog(fbLog);
        requestAd(bidId);
    }

    @Override
    public void loadCriteo(Bid bid, String bidId, String displayUrl, AdResult criteoLog, String adUnitId) {
        AdLogger.log("Bluestack Bidding", "Criteo Response OK");
        criteoResponded = true;
        // The price goes into the keywords as text.
        criteoPrice = String.valueOf(bid.getPrice());
        criteoDisplayUrl = displayUrl;
        // The key is the bid's hashCode plus the ad unit id, for example 12345 and "unit" give
        // "12345_unit". It goes into the keywords through criteoBidId, and the response handlers
        // use it to find the Bid again in criteoBids.
        criteoBidId = bid.hashCode() + "_" + adUnitId;
        criteoBids.put(criteoBidId, bid);
        addToLog(criteoLog);
        requestAd(bidId);
    }

    @Override
    public void loadSmart(SASBiddingAdResponse bid, String bidId, AdResult smartLog) {
        AdLogger.log("Bluestack Bidding", "Smart Response OK");
        smartResponded = true;
        // CPM and currency go into the keywords; the bid itself is stored under the callback's
        // bidId for the response methods.
        smartPrice = String.valueOf(bid.getBiddingAdPrice().getCpm());
        smartCurrency = bid.getBiddingAdPrice().getCurrency();
        smartBids.put(bidId, bid);
        addToLog(smartLog);
        requestAd(bidId);
    }

    @Override
    public void releaseMemory() {
        // Runs under the controller's monitor, so it is serialized with any other code that
        // synchronizes on this controller.
        synchronized (this) {
            if (smartInterstitial != null) {
                // The Smart managers are destroyed and cleared, so later readiness checks find no
                // ad held here.
                smartInterstitial.onDestroy();
                smartInterstitial = null;
            }
            if (smartRewarded != null) {
                smartRewarded.onDestroy();
                smartRewarded = null;
            }
            if (criteoInterstitial != null) {
                criteoInterstitial = null;
            }
            if (criteoBidder != null) {
                criteoBidder.destroy();
            }
            if(facebookBidder != null) {
                facebookBidder.destroy();
            }
            // The fallback adapter is released before the base class.
            fallbackAdapter.releaseMemory();
            super.releaseMemory();
        }
    }

    @Override
    public boolean showRewardedVideo() {
        // After the readiness check, Smart is tried before Facebook when a bidding response was
        // received; otherwise the fallback adapter shows its own video.
        if (this.isRewardedVideoReady()) {
            if (responseReceived) {
                if (null != smartRewarded) {
                    smartRewarded.showRewardedVideo();
                    return true;
                } else if (null !=fbRewardedVideo) {
                    fbRewardedVideo.show();
                    return true;
                }
            } else {
                if (null != fallbackAdapter) {
                    return fallbackAdapter.showRewardedVideo();
                }
            }
        }
        return false;
    }

}
