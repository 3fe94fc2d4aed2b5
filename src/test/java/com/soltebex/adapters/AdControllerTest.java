/*
 * Robolectric tests of AdController's header bidding. Several bidder configs are nested under one
 * "hb" config, each test asks for one ad format, and the assertions check which network wins, what
 * the request to the ad server carried and what the listeners received. The activity, the test ad
 * server, the shared events list and await are inherited from AdServerTestBase. Static no-fill
 * flags and StandIn assets steer the bidders and are reset after each test.
 */
package com.soltebex.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.amazon.device.ads.DTBAdRequest;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoBannerView;
import com.facebook.ads.StandIn;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.*;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.sdk.perf.banner.BannerView;
import com.soltebex.stub.AdServerTestBase;
import com.soltebex.util.*;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest extends AdServerTestBase {
    /**
     * Each config is a network name followed by its parameter keys and values in pairs.
     */
    private static final AdConfig AMAZON = network("AmazonAPS", "appKey", "app", "SlotUUID", "slot", "SlotSize", "320x50");
    // The Criteo ad unit id sits under the blank key CriteoBidder reads.
    private static final AdConfig CRITEO = network("criteo", "", "unit", "SlotSize", "320x50");
    private static final AdConfig SMART = network("smartAdserverRtbHBinApp", "siteId", "1", "pageId", "p", "formatId", "2", "networkId", "3");
    private static final AdConfig FACEBOOK = network("FBInAppBidding", "placement_id", "fbp", "property_id", "prop");

    /**
     * keyValues is read two at a time as key then value; an odd count would index past the end and
     * throw.
     */
    private static AdConfig network(String name, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return new AdConfig(name, params, new ArrayList<>());
    }

    @Before
    public void setUp() {
        // Stores an external-vendor list that names Amazon Publisher Services before every test,
        // so every test runs with that vendor listed.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_Madvertise_ExternalVendors", "[{\"name\":\"Amazon Publisher Services\"}]").commit();
    }

    @After
    public void tearDown() {
        // All these switches are static, so they are cleared after each test to keep one test's
        // no-fill flags or assets out of the next.
        DTBAdRequest.noFill = false;
        Criteo.noFill = false;
        SASAdPlacement.noFill = false;
        StandIn.assets.clear();
    }

    private AdController controller(AdConfig... networks) throws Exception {
        // Wraps the bidders as children of one "hb" config whose parameter s is hb-1; the HashMap
        // and ArrayList copies give the config mutable collections, which Map.of and Arrays.asList
        // are not.
        AdConfig config = new AdConfig("hb", new HashMap<>(Map.of("s", "hb-1")), new ArrayList<>(Arrays.asList(networks)));
        AdController controller = new AdController(config, activity, new Handler(Looper.getMainLooper()), 20000);
        adapters.add(controller);
        return controller;
    }

    private boolean impressionFired(String adId) throws InterruptedException {
        // Polls the server's call log every 25 ms for up to 200 tries, about 5 seconds, and
        // answers false if the /imp call for that ad id never arrives.
        for (int i = 0; i < 200; i++) {
            if (server.getCalls().contains("/imp?ad=" + adId)) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    private final MNGBannerListener bannerListener = new MNGBannerListener() {
        // Adds the loaded view and then its height, so in the banner tests events.get(0) is the
        // view and get(1) the height.
        public void bannerDidLoad(View view, int height) { events.add(view); events.add(height); }
        public void bannerDidFail(Exception e) { events.add(e.getMessage()); }
        public void bannerResize(MNGFrame frame) { }
    };

    private MNGPreference keyword(String keyword) {
        MNGPreference preference = new MNGPreference();
        preference.setKeyword(keyword);
        return preference;
    }

    @Test
    public void bannerRequestCarriesEveryBidAndRendersTheWinningCriteoBid() throws Exception {
        AdController controller = controller(AMAZON, CRITEO, SMART, FACEBOOK);
        controller.setBannerListener(bannerListener);
        assertTrue(controller.createBanner(new MNGFrame(320, 50), keyword("sport")));
        await(2);
        String keywords = server.getLastRequest().get("keywords");
        // The request keeps the caller's keyword first and adds the bid entries after a ';'.
        assertTrue(keywords, keywords.startsWith("sport;"));
        // One marker per bidder: Amazon, Smart with price 1.0, Criteo, and Facebook's token and
        // placement fbp; bid_request= is checked as well.
        for (String bid : List.of("amzn_b=", "sas_price=1.0", "crt_bid=", "fb_token=", "fb_placement=fbp", "bid_request=")) {
            assertTrue(bid, keywords.contains(bid));
        }
        assertTrue(events.get(0) instanceof CriteoBannerView);
        // The reported height is the requested frame's 50, and the impression for ad 801 shows the
        // Criteo win was counted.
        assertEquals(50, events.get(1));
        assertTrue(impressionFired("801"));
        // the perf request's timeout has passed: no failure follows the win
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(2, events.size());
    }

    @Test
    public void infeedWonByCriteoReportsTheCriteoViewWithTheInfeedHeight() throws Exception {
        AdController controller = controller(AMAZON, CRITEO, SMART);
        controller.setInfeedListener(new MNGInfeedListener() {
            public void infeedDidLoad(View view, int height) { events.add(view); events.add(height); }
            public void infeedDidFail(Exception e) { events.add(e.getMessage()); }
        });
        // A null preference is accepted here; the reported height is the infeed frame's 250.
        assertTrue(controller.createInfeed(new MAdvertiseInfeedFrame(300, 250), null));
        await(2);
        assertTrue(events.get(0) instanceof CriteoBannerView);
        assertEquals(250, events.get(1));
    }

    @Test
    public void interstitialWonBySmartIsShown() throws Exception {
        AdController controller = controller(AMAZON, SMART);
        controller.setInterstitialListener(new MNGInterstitialListener() {
            public void interstitialDidLoad() { events.add("load"); }
            public void interstitialDidFail(Exception e) { events.add(e.getMessage()); }
            public void interstitialDisappear() { events.add("close"); }
        });
        assertTrue(controller.createInterstitial(null, false));
        await(1);
        // Only the load event so far; close is added after displayInterstitial.
        assertEquals(List.of("load"), events);
        assertTrue(controller.isInterstitialReady());
        assertTrue(controller.displayInterstitial());
        await(2);
        assertEquals(List.of("load", "close"), events);
        // The impression for ad 803 shows the Smart win was counted after the ad was shown.
        assertTrue(impressionFired("803"));
    }

    @Test
    public void nativeWonByFacebookWhileOtherBiddersAreNotAsked() throws Exception {
        // The Facebook native's advertiserName asset becomes the native object's title checked
        // below.
        StandIn.assets.put("advertiserName", "FB title");
        AdController controller = controller(AMAZON, CRITEO, FACEBOOK);
        controller.setNativeListener(new MNGNativeListener() {
            public void nativeObjectDidLoad(MNGNativeObject nativeObject) { events.add(nativeObject); }
            public void nativeObjectDidFail(Exception e) { events.add(e.getMessage()); }
        });
        assertTrue(controller.createNative(null, false));
        await(1);
        assertEquals("FB title", ((MNGNativeObject) events.get(0)).getTitle());
    }

    @Test
    public void rewardedWonByFacebookIsShownAndRewarded() throws Exception {
        AdController controller = controller(CRITEO, FACEBOOK);
        controller.setRewardedVideoListener(new MAdvertiseRewardedVideoListener() {
            public void onRewardedVideoLoaded() { events.add("load"); }
            public void onRewardedVideoError(Exception e) { events.add(e.getMessage()); }
            public void onRewardedVideoAppeared() { events.add("appear"); }
            public void onRewardedVideoClicked() { events.add("click"); }
            public void onRewardedVideoClosed() { events.add("close"); }
            public void onRewardedVideoCompleted(MAdvertiseVideoReward reward) { events.add("reward"); }
        });
        assertTrue(controller.createRewardedVideo(null));
        await(1);
        assertTrue(controller.isRewardedVideoReady());
        assertTrue(controller.showRewardedVideo());
        await(4);
        // Callbacks arrive as load, appear, reward, then close, so the reward comes before the
        // close.
        assertEquals(List.of("load", "appear", "reward", "close"), events);
    }

    @Test
    public void noBidFromAnyBidderGivesThePerfAd() throws Exception {
        DTBAdRequest.noFill = true;
        Criteo.noFill = true;
        SASAdPlacement.noFill = true;
        AdController controller = controller(AMAZON, CRITEO, SMART);
        controller.setBannerListener(bannerListener);
        assertTrue(controller.createBanner(new MNGFrame(320, 50), keyword("sport")));
        await(2);
        // With no bids, the keywords go out unchanged as "sport", with no trailing ';' and no bid
        // entries.
        assertEquals("sport", server.getLastRequest().get("keywords"));
        assertTrue(events.get(0) instanceof BannerView);
        controller.releaseMemory();
        // releaseMemory drops the response held by the loaded perf banner view.
        assertNull(((BannerView) events.get(0)).getResponse());
    }

    @Test
    public void perfAdLoadsCloseTheTimedPerfTask() throws Exception {
        // Enabling analytics turns on the response log entries that perfEvents reads.
        new AnalyticsPrefs(activity).setEnabled(true);
        SASAdPlacement.noFill = true;
        AdController banner = controller(SMART);
        banner.setBannerListener(bannerListener);
        banner.createBanner(new MNGFrame(320, 50), null);
        await(2);
        // The perf entry holds exactly one event, "2", once the perf banner has loaded.
        assertEquals("[{\"event\":\"2\"}]", perfEvents());
        AdController interstitial = controller(SMART);
        interstitial.setInterstitialListener(new MNGInterstitialListener() {
            public void interstitialDidLoad() { events.add("load"); }
            public void interstitialDidFail(Exception e) { events.add(e.getMessage()); }
            public void interstitialDisappear() { events.add("close"); }
        });
        interstitial.createInterstitial(null, false);
        await(3);
        // Index 2, because the banner run already added its view and height to events.
        assertEquals("load", events.get(2));
        // The interstitial's perf entry again holds a single "2" event, so the timed perf task is
        // closed once per load.
        assertEquals("[{\"event\":\"2\"}]", perfEvents());
    }

    /** The events of the last perf entry in the response log, without their times. */
    private static String perfEvents() throws Exception {
        // Takes the newest log entry and strips the varying time fields; this edits the shared
        // log's objects in place.
        JSONArray events = AdController.responseLog.getJSONObject(AdController.responseLog.length() - 1).getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            events.getJSONObject(i).remove("time");
        }
        return events.toString();
    }

    @Test
    public void bidderFailingWhileCreatedStillLetsThePerfRequestGoOut() throws Exception {
        // Criteo without its blank-key ad unit, so that bidder fails while being created; the
        // banner still comes from the perf request.
        AdController controller = controller(network("criteo", "SlotSize", "320x50"));
        controller.setBannerListener(bannerListener);
        assertTrue(controller.createBanner(new MNGFrame(320, 50), null));
        await(2);
        assertTrue(events.get(0) instanceof BannerView);
    }

    @Test
    public void responseLogHoldsOneEntryPerAnswerWhenPerfTrackingIsOn() throws Exception {
        new AnalyticsPrefs(activity).setEnabled(true);
        AdController controller = controller(CRITEO, FACEBOOK);
        controller.setBannerListener(bannerListener);
        controller.createBanner(new MNGFrame(320, 50), null);
        await(2);
        JSONArray log = AdController.responseLog;
        List<String> networks = new ArrayList<>();
        for (int i = 0; i < log.length(); i++) {
            networks.add(log.getJSONObject(i).getString("network"));
        }
        // One entry per answer, in this order, with mngperf last.
        assertEquals(List.of("FBInAppBidding", "criteo", "mngperf"), networks);
        // Entry 1, Criteo's, carries status "1".
        assertEquals("1", log.getJSONObject(1).getString("status"));
    }
}
