/*
 * Checks FlurryAdapter's banner, interstitial, native and rewarded flows, with the test class as
 * every listener and an anonymous subclass logging "click" from onAdClicked. Static switches on
 * FlurryAgent and FlurryAdNative control no-fill and the branding logo URL. tearDown resets them
 * and releases the last adapter built, so state doesn't carry between tests. Callbacks run when
 * the main looper is idled, and the interstitial and rewarded dialogs are closed by dismissing the
 * latest ShadowDialog.
 */
package com.soltebex.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdNative;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.*;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.stub.AdServerStub;
import com.soltebex.util.*;
import com.soltebex.views.MAdvertiseNativeContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FlurryAdapterTest implements MNGBannerListener, MNGInterstitialListener, MNGNativeListener,
        MAdvertiseRewardedVideoListener {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private View bannerView;
    private MNGNativeObject nativeObject;
    /**
     * The most recently built adapter; the helper assigns it so a test can call adapter("space")
     * and then adapter.xxx on the same instance, and tearDown releases it.
     */
    private FlurryAdapter adapter;

    private FlurryAdapter adapter(String adSpace) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ADSPACEID", adSpace);
        adapter = new FlurryAdapter(params, activity, new Handler(Looper.getMainLooper()), 5000) {
            @Override
            public void onAdClicked() {
                events.add("click");
            }
        };
        adapter.setBannerListener(this);
        adapter.setInterstitialListener(this);
        adapter.setNativeListener(this);
        adapter.setRewardedVideoListener(this);
        return adapter;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        FlurryAgent.noFill = false;
        FlurryAdNative.brandingLogo = null;
        if (adapter != null) adapter.releaseMemory();
    }

    @Test
    public void bannerReportsFrameHeightAndClicks() {
        assertTrue(adapter("space").createBanner(new MNGFrame(320, 50), new MNGPreference()));
        idle();
        assertEquals(List.of("banner 50"), events);
        ((FrameLayout) bannerView).getChildAt(0).performClick();
        assertEquals(List.of("banner 50", "click"), events);
    }

    @Test
    public void interstitialShowsAndReportsDismiss() {
        assertTrue(adapter("space").createInterstitial(new MNGPreference(), false));
        idle();
        assertTrue(adapter.displayInterstitial());
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(List.of("interstitial", "disappear"), events);
    }

    @Test
    public void nativeCarriesAssetsAndReportsClicks() {
        assertTrue(adapter("space").createNative(new MNGPreference(), false));
        idle();
        assertEquals(List.of("native"), events);
        // The native object's private body field must hold the app's package name; read by
        // reflection, so renaming the field breaks this.
        assertEquals(activity.getPackageName(), ReflectionHelpers.getField(nativeObject, "body"));
        View clickable = new View(activity);
        FrameLayout media = new FrameLayout(activity);
        nativeObject.bindNativeAdViews(new MAdvertiseNativeContainer(activity), media, new ImageView(activity), clickable);
        clickable.performClick();
        assertEquals(List.of("native", "click"), events);
        // Binding must place exactly one view into the media layout.
        assertEquals(1, media.getChildCount());
    }

    @Test
    public void brandingLogoUrlFillsTheAdChoiceBadge() throws Exception {
        // Serves the image used as branding logo; stopped in finally so a failing assertion
        // doesn't leave it running.
        AdServerStub server = new AdServerStub(new File("stubs/adserver"), 0);
        server.start();
        try {
            FlurryAdNative.brandingLogo = server.getBaseUrl() + "/img/icon.png";
            assertTrue(adapter("space").createNative(new MNGPreference(), false));
            idle();
            MAdvertiseNativeContainer container = new MAdvertiseNativeContainer(activity);
            nativeObject.bindNativeAdViews(container, new FrameLayout(activity), new ImageView(activity), new View(activity));
            // The badge is expected as the last child of the container after binding.
            ImageView badge = (ImageView) container.getChildAt(container.getChildCount() - 1);
            // The logo loads in the background, so poll up to 100 times with 20 ms sleeps (about 2
            // s) before asserting.
            for (int i = 0; i < 100 && badge.getDrawable() == null; i++) {
                idle();
                Thread.sleep(20);
            }
            assertNotNull(badge.getDrawable());
        } finally {
            server.stop();
        }
    }

    @Test
    public void rewardedVideoCompletesWithNullReward() {
        assertTrue(adapter("space").createRewardedVideo(new MNGPreference()));
        idle();
        assertTrue(adapter.showRewardedVideo());
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // Expected order is loaded, appeared, then completion with a null reward, then closed
        // after the dismiss.
        assertEquals(List.of("loaded", "appeared", "reward null", "closed"), events);
    }

    @Test
    public void missingIdRefusesAndNoFillReachesFailCallbacks() {
        assertFalse(adapter("").createBanner(new MNGFrame(320, 50), null));
        // The empty-space adapter also refuses rewarded; it is released before the field is
        // overwritten by the next adapter.
        assertFalse(adapter.createRewardedVideo(null));
        adapter.releaseMemory();
        FlurryAgent.noFill = true;
        // Return values are ignored here: with noFill every request must end in its own failure
        // callback.
        adapter("space").createBanner(new MNGFrame(320, 50), null);
        adapter.createInterstitial(null, false);
        adapter.createNative(null, false);
        idle();
        // Requested only after the first idle, so its failure lands after the other three and the
        // expected order matches.
        adapter.createRewardedVideo(null);
        idle();
        assertEquals(Arrays.asList("bannerFail", "interstitialFail", "nativeFail", "rewardFail"), events);
    }

    @Override public void bannerDidLoad(View view, int height) { bannerView = view; events.add("banner " + height); }
    @Override public void bannerDidFail(Exception e) { events.add("bannerFail"); }
    @Override public void bannerResize(MNGFrame frame) { }
    @Override public void interstitialDidLoad() { events.add("interstitial"); }
    @Override public void interstitialDidFail(Exception e) { events.add("interstitialFail"); }
    @Override public void interstitialDisappear() { events.add("disappear"); }
    @Override public void nativeObjectDidLoad(MNGNativeObject o) { nativeObject = o; events.add("native"); }
    @Override public void nativeObjectDidFail(Exception e) { events.add("nativeFail"); }
    @Override public void onRewardedVideoLoaded() { events.add("loaded"); }
    @Override public void onRewardedVideoError(Exception e) { events.add("rewardFail"); }
    @Override public void onRewardedVideoAppeared() { events.add("appeared"); }
    /**
     * Logged as "rewardClick", distinct from the adapter's own "click", so the two click paths
     * can't be confused.
     */
    @Override public void onRewardedVideoClicked() { events.add("rewardClick"); }
    @Override public void onRewardedVideoClosed() { events.add("closed"); }
    @Override public void onRewardedVideoCompleted(MAdvertiseVideoReward r) { events.add("reward " + r); }
}
