/*
 * Tests GoogleAdsAdapter's banner, infeed, interstitial, rewarded and native paths, the ad request
 * it builds from preference and parameters, and its timeout. AdServerTestBase.recording wraps each
 * adapter so every listener callback name goes into events and its arguments into args, letting
 * tests check order and payload. StandIn exposes the last request and lets a test force an error
 * or a latency; both are reset after each test. Adapters get a 3000 timeout and a main-looper
 * Handler, so idling the looper for set durations drives the timeout case.
 */
package com.soltebex.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.View;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.*;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.soltebex.MNGNativeObject;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.stub.AdServerTestBase;
import com.soltebex.util.*;
import com.soltebex.views.MAdvertiseNativeContainer;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdsAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();

    /**
     * Extra arguments are key-value pairs added after the default unitId; a repeated key
     * overwrites it, so "unitId", "" blanks the id. An odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private GoogleAdsAdapter adapter(AdType type, String... keyValues) {
        HashMap<String, String> params = new HashMap<>(Map.of("unitId", "/1234/unit"));
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        GoogleAdsAdapter adapter = new GoogleAdsAdapter(params, activity, new Handler(Looper.getMainLooper()), 3000);
        adapter.setAdType(type);
        return AdServerTestBase.recording(adapter, events, args);
    }

    @After
    public void resetStandIn() {
        StandIn.error = null;
        StandIn.latencyMs = 0;
    }

    @Test
    public void bannerTakesFirstStandardSizeThatFitsOrTheForcedSize() {
        // Each bannerDidLoad adds the view and the height to args, so args.get(1) is the first
        // banner's height and args.get(3) the second's. A 400x200 frame gets 100, the first
        // standard size that fits; forceSize yields 50 even though 400x300 would fit more.
        assertTrue(adapter(AdType.SolteBexTypeBanner).createBanner(new MNGFrame(400, 200), null));
        GoogleAdsAdapter forced = adapter(AdType.SolteBexTypeBanner, "forceSize", "{\"w\":320,\"h\":50}");
        assertTrue(forced.createBanner(new MNGFrame(400, 300), null));
        idleMainLooper();
        assertEquals(List.of("bannerDidLoad", "bannerDidLoad"), events);
        assertTrue(args.get(0) instanceof PublisherAdView);
        assertEquals(List.of(100, 50), List.of(args.get(1), args.get(3)));
    }

    @Test
    public void infeedReportsItsFrameHeight() {
        // An infeed reports the frame's own height, 200, with a PublisherAdView.
        assertTrue(adapter(AdType.SolteBexTypeInfeed).createInfeed(new MAdvertiseInfeedFrame(300, 200), null));
        idleMainLooper();
        assertEquals(List.of("infeedDidLoad"), events);
        assertEquals(List.of(PublisherAdView.class, 200), List.of(args.get(0).getClass(), args.get(1)));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        GoogleAdsAdapter adapter = adapter(AdType.SolteBexTypeInterstitial);
        // Display before any load returns false.
        assertFalse(adapter.displayInterstitial());
        assertTrue(adapter.createInterstitial(null, false));
        idleMainLooper();
        assertTrue(adapter.displayInterstitial());
        idleMainLooper();
        assertEquals(List.of("interstitialDidLoad", "interstitialDisappear"), events);
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() {
        GoogleAdsAdapter adapter = adapter(AdType.SolteBexTypeVideo);
        assertTrue(adapter.createRewardedVideo(null));
        idleMainLooper();
        assertTrue(adapter.showRewardedVideo());
        idleMainLooper();
        assertEquals(List.of("onRewardedVideoLoaded", "onRewardedVideoAppeared", "onRewardedVideoCompleted",
                "onRewardedVideoClosed"), events);
        // Unlike the other adapters, completion carries a non-null MAdvertiseVideoReward.
        assertTrue(args.get(0) instanceof MAdvertiseVideoReward);
    }

    @Test
    public void nativeAdBindsIntoTheContainerAndReportsClicks() {
        assertTrue(adapter(AdType.SolteBexTypeNative).createNative(null, false));
        idleMainLooper();
        MNGNativeObject nativeObject = (MNGNativeObject) args.get(0);
        MAdvertiseNativeContainer container = new MAdvertiseNativeContainer(activity);
        View callToAction = new View(activity);
        container.addView(callToAction);
        // Null media and icon views are accepted. The callToAction was added first, yet after
        // binding a UnifiedNativeAdView sits at index 0, and clicks are only visible through the
        // log under tag "GoogleAdsAdapter".
        nativeObject.bindNativeAdViews(container, null, null, callToAction);
        assertTrue(container.getChildAt(0) instanceof UnifiedNativeAdView);
        callToAction.performClick();
        assertTrue(ShadowLog.getLogsForTag("GoogleAdsAdapter").stream().anyMatch(l -> l.msg.equals("Ad clicked")));
    }

    @Test
    public void requestCarriesTargetingAndNonPersonalisedExtraOnlyWithoutConsent() {
        MNGPreference preference = new MNGPreference();
        // Split on ';' into three keywords; only "color=red" has a non-empty value and becomes
        // custom targeting, so "sport" and "size=" add none and the targeting size is 1.
        preference.setKeyword("sport;color=red;size=");
        preference.setLocation(new Location("gps"), 1, activity);
        adapter(AdType.SolteBexTypeBanner, "contentUrl", "https://example.org/page").createBanner(new MNGFrame(320, 50), preference);
        // The request is built during createBanner, so StandIn.lastRequest can be read without
        // idling.
        PublisherAdRequest request = StandIn.lastRequest;
        assertEquals(List.of("sport", "color=red", "size="), new ArrayList<>(request.getKeywords()));
        assertEquals("red", request.getCustomTargeting().getString("color"));
        assertEquals(1, request.getCustomTargeting().size());
        assertSame(preference.getLocation(), request.getLocation());
        assertEquals("https://example.org/page", request.getContentUrl());
        // With no consent data stored, the request carries an npa extra of "1".
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putString("IABTCF_TCString", "CP").apply();
        adapter(AdType.SolteBexTypeBanner).createBanner(new MNGFrame(320, 50), null);
        // A stored TC string removes the AdMobAdapter extras bundle entirely.
        assertNull(StandIn.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        prefs.edit().remove("IABTCF_TCString").putString("IABTCF_Madvertise_ExternalVendors", "[{\"name\":\"Google Mobile Ads\"}]").apply();
        adapter(AdType.SolteBexTypeBanner).createBanner(new MNGFrame(320, 50), null);
        // Without a TC string but with the network named in the external-vendors list, there is no
        // extras bundle either.
        assertNull(StandIn.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void noFillReachesTheFailCallbackAndMissingIdCreatesNothing() {
        // The forced error makes the first banner fail later through bannerDidFail; the
        // blank-unitId adapter returns false and adds nothing, so only one event appears.
        StandIn.error = new LoadAdError(3, "No fill");
        assertTrue(adapter(AdType.SolteBexTypeBanner).createBanner(new MNGFrame(320, 50), null));
        assertFalse(adapter(AdType.SolteBexTypeBanner, "unitId", "").createBanner(new MNGFrame(320, 50), null));
        idleMainLooper();
        assertEquals(List.of("bannerDidFail"), events);
    }

    @Test
    public void timeoutReportsOneFailureAndDropsTheLateAnswer() {
        // The 5000 ms latency exceeds the 3000 timeout: after 3000 ms one failure is reported, and
        // the answer arriving within the next 3000 ms adds nothing.
        StandIn.latencyMs = 5000;
        assertTrue(adapter(AdType.SolteBexTypeBanner).createBanner(new MNGFrame(320, 50), null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(List.of("bannerDidFail"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(List.of("bannerDidFail"), events);
    }
}
