/*
 * Drives InterstitialBannerController through banner, infeed, interstitial, rewarded-video and
 * native loads on Robolectric's main looper. Every listener callback is recorded as a short
 * string, so tests can compare both the order and the payload of callbacks. Each test builds an
 * adapter, calls one create method, and idles the main looper so posted callbacks run before the
 * asserts. The static SASAdPlacement.noFill flag turns loads into failures and is cleared after
 * every test. Ids the adapter rejects make create return false without any callback.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.*;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.*;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.ui.SASBannerView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialBannerControllerTest {

    /**
     * Robolectric builds and sets up this activity, which supplies the Context, the display
     * density, and the record of started activities that the native click test reads.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One Recorder serves as every listener, so callbacks from all formats land in a single
     * ordered list.
     */
    private final Recorder rec = new Recorder();

    /**
     * The flag is static, so without this reset one no-fill test would turn the loads of every
     * later test into failures.
     */
    @After
    public void reset() { SASAdPlacement.noFill = false; }

    /**
     * formatId is always "12". A null pageId leaves the key out entirely, which the invalid-ids
     * test uses to force a refusal. The handler runs on the main looper, so no callback arrives
     * until idle() drains it.
     */
    private InterstitialBannerController adapter(String siteId, String pageId, AdType type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", siteId);
        params.put("formatId", "12");
        if (pageId != null) params.put("pageId", pageId);
        InterstitialBannerController a = new InterstitialBannerController(params, activity, new Handler(Looper.getMainLooper()), 10000);
        a.setAdType(type);
        // All five listeners are set, so whichever format a test creates has somewhere to report.
        a.setBannerListener(rec); a.setInfeedListener(rec); a.setInterstitialListener(rec);
        a.setRewardedVideoListener(rec); a.setNativeListener(rec);
        return a;
    }

    /**
     * Runs every task queued on the main looper, including the adapter's posted callbacks. Without
     * it, the event list would still be empty at the asserts.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void bannerLoadsWithAdHeight() {
        assertTrue(adapter("1", "page", AdType.SolteBexTypeBanner).createBanner(new MNGFrame(320, 50), new MNGPreference()));
        idle();
        // The reported height is 50, matching the 50 of the requested frame.
        assertEquals("[bannerLoad 50]", rec.events.toString());
        assertTrue(rec.view instanceof SASBannerView);
        float density = activity.getResources().getDisplayMetrics().density;
        // The layout height is in pixels: 50 times the display density, truncated to int. For
        // example, a density of 1.5 gives 75.
        assertEquals((int) (50 * density), rec.view.getLayoutParams().height);
    }

    @Test
    public void infeedLoadsWithAdHeight() {
        assertTrue(adapter("1", "page", AdType.SolteBexTypeInfeed).createInfeed(new MAdvertiseInfeedFrame(320, 250), new MNGPreference()));
        idle();
        // The infeed frame asks for 250, but the callback reports 50, so the reported height comes
        // from the loaded ad rather than the frame.
        assertEquals("[infeedLoad 50]", rec.events.toString());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        InterstitialBannerController a = adapter("1", "page", AdType.SolteBexTypeInterstitial);
        assertTrue(a.createInterstitial(new MNGPreference(), false));
        idle();
        // The interstitial reports ready once the load callback has run and before anything is
        // displayed.
        assertTrue(a.isInterstitialReady());
        assertTrue(a.displayInterstitial());
        idle();
        // Display needs no further step to end: draining the looper delivers the disappear
        // callback. No separate display event is recorded.
        assertEquals("[interstitialLoad, interstitialDisappear]", rec.events.toString());
        // A second display returns false, so one load yields at most one showing.
        assertFalse(a.displayInterstitial());
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() {
        InterstitialBannerController a = adapter("1", "page", AdType.SolteBexTypeVideo);
        assertTrue(a.createRewardedVideo(new MNGPreference()));
        idle();
        assertTrue(a.showRewardedVideo());
        idle();
        // The reward callback comes after the appear callback and before the close callback.
        assertEquals("[videoLoad, videoAppear, videoReward, videoClose]", rec.events.toString());
        assertNotNull(rec.reward);
    }

    @Test
    public void nativeLoadsBindsAndOpensClick() {
        assertTrue(adapter("1", "page", AdType.SolteBexTypeNative).createNative(new MNGPreference(), false));
        idle();
        assertEquals("[nativeLoad]", rec.events.toString());
        FrameLayout media = new FrameLayout(activity);
        View clickable = new View(activity);
        // A null container is accepted. The media view receives exactly one child from the
        // binding.
        rec.nativeObject.bindNativeAdViews(null, media, new ImageView(activity), clickable);
        assertEquals(1, media.getChildCount());
        // The click starts an ACTION_VIEW intent on the activity, and its data must be
        // "about:blank".
        clickable.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("about:blank", opened.getDataString());
    }

    @Test
    public void invalidIdsRejectCreate() {
        // The missing pageId is refused synchronously.
        assertFalse(adapter("1", null, AdType.SolteBexTypeBanner).createBanner(new MNGFrame(320, 50), new MNGPreference()));
        // The non-numeric siteId "x" is also refused. After idling, neither refusal has produced a
        // callback.
        assertFalse(adapter("x", "page", AdType.SolteBexTypeNative).createNative(new MNGPreference(), false));
        idle();
        assertTrue(rec.events.isEmpty());
    }

    @Test
    public void noFillReachesFailCallback() {
        // With no fill, create still returns true, and the failure arrives later through
        // bannerDidFail.
        SASAdPlacement.noFill = true;
        assertTrue(adapter("1", "page", AdType.SolteBexTypeBanner).createBanner(new MNGFrame(320, 50), new MNGPreference()));
        idle();
        assertEquals("[bannerFail]", rec.events.toString());
    }

    /**
     * Each callback appends a label, with the height added for the sized formats. The last view,
     * native object and reward are kept for later asserts, and bannerResize records nothing.
     */
    private static class Recorder implements MNGBannerListener, MNGInfeedListener, MNGInterstitialListener,
            MNGNativeListener, MAdvertiseRewardedVideoListener {
        final List<String> events = new ArrayList<>();
        View view; MNGNativeObject nativeObject; MAdvertiseVideoReward reward;

        public void bannerDidLoad(View v, int height) { view = v; events.add("bannerLoad " + height); }
        public void bannerDidFail(Exception e) { events.add("bannerFail"); }
        public void bannerResize(MNGFrame frame) { }
        public void infeedDidLoad(View v, int height) { view = v; events.add("infeedLoad " + height); }
        public void infeedDidFail(Exception e) { events.add("infeedFail"); }
        public void interstitialDidLoad() { events.add("interstitialLoad"); }
        public void interstitialDidFail(Exception e) { events.add("interstitialFail"); }
        public void interstitialDisappear() { events.add("interstitialDisappear"); }
        public void nativeObjectDidLoad(MNGNativeObject o) { nativeObject = o; events.add("nativeLoad"); }
        public void nativeObjectDidFail(Exception e) { events.add("nativeFail"); }
        public void onRewardedVideoLoaded() { events.add("videoLoad"); }
        public void onRewardedVideoError(Exception e) { events.add("videoFail"); }
        public void onRewardedVideoAppeared() { events.add("videoAppear"); }
        public void onRewardedVideoClicked() { events.add("videoClick"); }
        public void onRewardedVideoClosed() { events.add("videoClose"); }
        public void onRewardedVideoCompleted(MAdvertiseVideoReward r) { reward = r; events.add("videoReward"); }
    }
}
