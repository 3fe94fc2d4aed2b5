/*
 * Runs PerfAdapter against the test ad server of AdServerTestBase, with the placement name
 * choosing which response is served. The tests cover banner refresh, the interstitial close delay,
 * rewarded completion, infeed sizing and parallax, native assets, and the failure path of each
 * format. The base class supplies events (callback names) and args (callback arguments), and each
 * test calls await with the number of callbacks it expects before asserting. Network and media
 * work runs off the main thread, so several tests poll with real sleeps as well as idling the
 * looper.
 */
package com.soltebex.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.soltebex.MNGNativeObject;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.sdk.perf.interstitial.MNGInterstitialAdActivity;
import com.soltebex.sdk.perf.omid.ViewSessionListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.view.HtmlAdView;
import com.soltebex.sdk.perf.view.AdOverlayLayout;
import com.soltebex.stub.AdServerTestBase;
import com.soltebex.util.*;
import com.soltebex.views.MAdvertiseNativeContainer;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PerfAdapterTest extends AdServerTestBase {

    @Test
    public void bannerLoadsOnceAtTheResponseHeightAndRefreshes() throws Exception {
        // A null preference is accepted.
        assertTrue(adapter(AdType.SolteBexTypeBanner, "banner-2").createBanner(new MNGFrame(320, 50), null));
        await(1);
        assertEquals(List.of("bannerDidLoad"), events);
        View banner = (View) args.get(0);
        assertEquals(50, args.get(1));
        // Here the reported height and the layout height are both 50.
        assertEquals(50, banner.getLayoutParams().height);
        // The HTML loaded into the banner's WebView must contain the marker served for this
        // placement.
        String html = shadowOf(find(banner, android.webkit.WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("banner 102"));

        // Attaching the banner to the activity puts it in a window, which the refresh depends on
        // once that window is shown.
        activity.setContentView(banner);
        // The current child is kept so the loop below can detect its replacement.
        View first = ((ViewGroup) banner).getChildAt(0);
        // Robolectric leaves the window hidden: show it
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // the response asks for a refresh after one second
        for (int i = 0; i < 150 && ((ViewGroup) banner).getChildAt(0) == first; i++) {
            // Each pass advances 20 ms of looper time and sleeps 20 ms of real time. That gives up
            // to 150 passes, about 3 s, for the refreshed ad to arrive from the server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertNotSame(first, ((ViewGroup) banner).getChildAt(0));
        // The refresh swaps the creative rather than adding one, so exactly one child remains.
        assertEquals(1, ((ViewGroup) banner).getChildCount());
        // A refresh calls no listener, so the list still holds a single bannerDidLoad.
        assertEquals(List.of("bannerDidLoad"), events);
    }

    @Test
    public void interstitialShowsTheCreativeWithACloseButtonAndReportsItsClose() throws Exception {
        PerfAdapter adapter = adapter(AdType.SolteBexTypeInterstitial, "inter-1");
        assertTrue(adapter.createInterstitial(null, false));
        await(1);
        assertEquals(List.of("interstitialDidLoad"), events);
        assertTrue(adapter.displayInterstitial());

        // startedActivity yields the interstitial activity that displayInterstitial launched.
        ActivityController<MNGInterstitialAdActivity> controller = startedActivity();
        View content = controller.get().findViewById(android.R.id.content);
        String html = shadowOf(find(content, android.webkit.WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("interstitial"));
        // The impression call reaches the server from another thread, so it is polled for up to
        // about 2 s.
        for (int i = 0; i < 100 && !server.getCalls().contains("/imp?ad=201"); i++) {
            Thread.sleep(20);
        }
        assertTrue(server.getCalls().contains("/imp?ad=201"));
        View close = find(content, AdOverlayLayout.class).getCloseButton();
        assertEquals(View.VISIBLE, close.getVisibility());
        // clickable only once the response's close delay has run down
        close.performClick();
        // The click before the delay is ignored, and the activity stays open.
        assertFalse(controller.get().isFinishing());
        // Three seconds of looper time run the delay down, so the second click finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        close.performClick();
        assertTrue(controller.get().isFinishing());
        // Taking the activity through destroy is what delivers interstitialDisappear. Afterwards
        // the adapter no longer reports ready.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("interstitialDidLoad", "interstitialDisappear"), events);
        assertFalse(adapter.isInterstitialReady());
    }

    /** Instrumented, the ads read the test clock, which stands still: each pair is created in the same millisecond. */
    @Test
    @Config(instrumentedPackages = {"com.soltebex.sdk.perf.interstitial", "com.soltebex.sdk.perf.rewardedvideo"})
    public void interstitialsAndRewardedAdsCreatedTogetherHearOnlyTheirOwnActivity() throws Exception {
        // Registers the served video with a 1000 ms duration so the shadow player can complete it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/media/small.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<Object> others = new ArrayList<>();
        PerfAdapter interstitial = adapter(AdType.SolteBexTypeInterstitial, "inter-1");
        // recording sends the second adapter's callbacks into others, so any event that crosses
        // between the twin adapters shows up there.
        PerfAdapter otherInterstitial = recording(adapter(AdType.SolteBexTypeInterstitial, "inter-1"), others, new ArrayList<>());
        PerfAdapter rewarded = adapter(AdType.SolteBexTypeVideo, "reward-1");
        PerfAdapter otherRewarded = recording(adapter(AdType.SolteBexTypeVideo, "reward-1"), others, new ArrayList<>());
        assertTrue(interstitial.createInterstitial(null, false) && otherInterstitial.createInterstitial(null, false));
        assertTrue(rewarded.createRewardedVideo(null) && otherRewarded.createRewardedVideo(null));
        // The main adapters' two loads are awaited first. The loop below then waits up to about 2
        // s for the twins' two loads.
        await(2);
        for (int i = 0; i < 100 && others.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(interstitial.displayInterstitial());
        // Each display launches an activity that is destroyed at once. Only the adapter that
        // showed it should hear the close.
        startedActivity().pause().stop().destroy();
        assertTrue(rewarded.showRewardedVideo());
        startedActivity().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.toString(), events.containsAll(List.of("interstitialDisappear", "onRewardedVideoClosed")));
        // The twins hear their loads and nothing else, although each was created in the same
        // millisecond as its counterpart.
        assertEquals(Set.of("interstitialDidLoad", "onRewardedVideoLoaded"), new HashSet<>(others));
        assertEquals(2, others.size());
    }

    @Test
    public void rewardedVideoHandsTheResponseRewardOnCompletion() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/media/small.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        PerfAdapter adapter = adapter(AdType.SolteBexTypeVideo, "reward-1");
        assertTrue(adapter.createRewardedVideo(null));
        await(1);
        assertTrue(adapter.showRewardedVideo());
        ActivityController<MNGInterstitialAdActivity> controller = startedActivity();
        // Two seconds of looper time play the 1000 ms video to completion before the activity is
        // destroyed, so the reward is granted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("onRewardedVideoLoaded", "onRewardedVideoAppeared", "onRewardedVideoCompleted",
                "onRewardedVideoClosed"), events);
        // args.get(0) is read as the reward, whose type and amount come from the served response.
        MAdvertiseVideoReward reward = (MAdvertiseVideoReward) args.get(0);
        assertEquals("coins", reward.getType());
        assertEquals(10.0, reward.getAmount(), 0);
    }

    @Test
    public void infeedFillsTheFrameAndParallaxKeepsTheCreativeInTheVisibleArea() throws Exception {
        PerfAdapter adapter = adapter(AdType.SolteBexTypeInfeed, "infeed-1");
        // A 300×100 frame yields layout params of exactly 300 by 100, and a reported height of
        // 100.
        assertTrue(adapter.createInfeed(new MAdvertiseInfeedFrame(300, 100), null));
        await(1);
        assertEquals(List.of("infeedDidLoad"), events);
        View infeed = (View) args.get(0);
        assertEquals(List.of(300, 100), List.of(infeed.getLayoutParams().width, infeed.getLayoutParams().height));
        assertEquals(100, args.get(1));

        // the slot sits 200 px down the feed
        LinearLayout feed = new LinearLayout(activity);
        feed.setOrientation(LinearLayout.VERTICAL);
        // This is the 200 px spacer that pushes the slot down the feed.
        feed.addView(new View(activity), new LinearLayout.LayoutParams(300, 200));
        feed.addView(infeed);
        activity.setContentView(feed);
        // 100 ms of looper time lets layout and the pre-draw pass run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        int[] creative = new int[2];
        find(infeed, HtmlAdView.class).getLocationOnScreen(creative);
        int[] root = new int[2];
        activity.getWindow().getDecorView().getLocationOnScreen(root);
        // The creative's top equals the window's top even though the slot sits 200 px lower, so
        // the parallax listener has shifted the creative into the visible area.
        assertEquals(root[1], creative[1]);

        // once released, its parallax listener is off the window
        assertTrue(parallaxListening(feed.getViewTreeObserver()));
        adapter.releaseMemory();
        // releaseMemory is what removes the listener from the feed's observer.
        assertFalse(parallaxListening(feed.getViewTreeObserver()));
    }

    /** Whether the observer holds an infeed parallax pre-draw listener (the framework keeps its list private). */
    private static boolean parallaxListening(ViewTreeObserver observer) throws ReflectiveOperationException {
        Field listeners = ViewTreeObserver.class.getDeclaredField("mOnPreDrawListeners");
        listeners.setAccessible(true);
        Object list = listeners.get(observer);
        Field data = list.getClass().getDeclaredField("mData");
        data.setAccessible(true);
        // Matches by simple class name, so only a listener class named exactly
        // ParallaxPreDrawListener counts.
        return ((List<?>) data.get(list)).stream().anyMatch(l -> l.getClass().getSimpleName().equals("ParallaxPreDrawListener"));
    }

    @Test
    public void infeedHtmlViewRegistersItsPageWithTheSessionListener() {
        // A response with no builder and content given directly is enough to build an HtmlAdView.
        MNGRequestAdResponse response = new MNGRequestAdResponse((MNGRequestBuilder) null);
        response.setContent("<div>ad</div>", null);
        List<View> registered = new ArrayList<>();
        HtmlAdView adView = new HtmlAdView(activity, response, new ViewSessionListener() {
            public void registerView(View view) { registered.add(view); }
            public void unregisterView(View view) { }
        }, null, false);
        WebView webView = find(adView, WebView.class);
        // Calling onPageFinished directly on the view's client triggers the registration, which
        // must contain exactly the WebView, once.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        assertEquals(List.of(webView), registered);
    }

    @Test
    public void nativeObjectCarriesTheResponseAssetsAndBindingRegistersTheClick() throws Exception {
        assertTrue(adapter(AdType.SolteBexTypeNative, "native-1").createNative(null, false));
        await(1);
        assertEquals(List.of("nativeObjectDidLoad"), events);
        MNGNativeObject nativeObject = (MNGNativeObject) args.get(0);
        // Title, body, icon and cover URLs, call-to-action and star rating all come from the
        // served native response, with image URLs under the server's base URL.
        assertEquals(List.of("Native title", "Native description", server.getBaseUrl() + "/img/icon.png",
                        server.getBaseUrl() + "/img/cover.png", "Install", 4.5),
                Arrays.asList(nativeObject.getTitle(), nativeObject.getBody(), nativeObject.getAdIconUrl(),
                        nativeObject.getAdCoverImageUrl(), nativeObject.getCallToAction(), nativeObject.getStarRating()));

        MAdvertiseNativeContainer container = new MAdvertiseNativeContainer(activity);
        View callToAction = new View(activity);
        ImageView icon = new ImageView(activity);
        nativeObject.bindNativeAdViews(container, new FrameLayout(activity), icon, callToAction);
        // performClick returns true only when a click listener was attached, and the click is
        // logged as "Ad clicked" under the PerfAdapter tag.
        assertTrue(callToAction.performClick());
        assertTrue(ShadowLog.getLogsForTag("PerfAdapter").stream().anyMatch(l -> l.msg.equals("Ad clicked")));
        // The icon drawable is fetched from the server asynchronously, so it is polled for up to
        // about 2 s.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void unknownPlacementReportsTheFailureOfEachFormat() throws Exception {
        // The "nowhere" placement has no served response, so each of the five formats must reach
        // its own fail callback.
        adapter(AdType.SolteBexTypeBanner, "nowhere").createBanner(new MNGFrame(320, 50), null);
        adapter(AdType.SolteBexTypeInterstitial, "nowhere").createInterstitial(null, false);
        adapter(AdType.SolteBexTypeInfeed, "nowhere").createInfeed(new MAdvertiseInfeedFrame(300, 250), null);
        adapter(AdType.SolteBexTypeNative, "nowhere").createNative(null, false);
        adapter(AdType.SolteBexTypeVideo, "nowhere").createRewardedVideo(null);
        await(5);
        // The failures are compared as a set because the order of the five callbacks is not fixed.
        assertEquals(Set.of("bannerDidFail", "interstitialDidFail", "infeedDidFail", "nativeObjectDidFail",
                "onRewardedVideoError"), new HashSet<>(events));
    }
}
