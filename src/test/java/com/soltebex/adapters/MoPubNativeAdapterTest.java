/*
 * Tests MoPubNativeAdapter's banner, interstitial, native and rewarded-video flows, with the test
 * class itself acting as every listener. Each callback appends a label to events, so expected
 * sequences are compared as lists. Create calls are refused until the main looper has been idled
 * after construction, which is why most tests go through ready(). The static MoPub.noFill and
 * MoPub.initialized flags are cleared and the last adapter released after each test, so no state
 * carries from one test to the next.
 */
package com.soltebex.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.mopub.common.MoPub;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.*;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.*;
import com.soltebex.views.MAdvertiseNativeContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MoPubNativeAdapterTest implements MNGBannerListener, MNGInterstitialListener, MNGNativeListener,
        MAdvertiseRewardedVideoListener {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private MNGNativeObject nativeObject;
    /**
     * Holds the adapter built most recently, so tests and tearDown can reach it after the helper
     * returns.
     */
    private MoPubNativeAdapter adapter;

    private MoPubNativeAdapter adapter(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // This anonymous subclass records "click" from onAdClicked, which is how the native test
        // sees a bound view's click reach the adapter.
        adapter = new MoPubNativeAdapter(params, activity, new Handler(Looper.getMainLooper()), 5000) {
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

    /**
     * Builds the adapter and idles at once, so the work posted at construction has run and later
     * create calls are accepted.
     */
    private MoPubNativeAdapter ready(String id) {
        adapter(id);
        idle();
        return adapter;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Both flags are static, so each test starts uninitialised and with fill unless it sets
        // them itself.
        MoPub.noFill = false;
        MoPub.initialized = false;
        if (adapter != null) adapter.releaseMemory();
    }

    @Test
    public void bannerWaitsForSdkThenLoadsLargestFittingSize() {
        // The first create comes before any idling and is refused. The second comes after idling,
        // and with a 320×60 frame it reports 50, the tallest size fitting in 60.
        assertFalse(adapter("unit-1").createBanner(new MNGFrame(320, 60), new MNGPreference()));
        idle();
        assertTrue(adapter.createBanner(new MNGFrame(320, 60), new MNGPreference()));
        idle();
        assertEquals(List.of("banner 50"), events);
    }

    @Test
    public void interstitialShowsAndReportsDismiss() {
        assertTrue(ready("unit-1").createInterstitial(new MNGPreference(), false));
        idle();
        assertTrue(adapter.displayInterstitial());
        idle();
        // Dismissing the latest dialog plays the user's close, which is what produces "disappear".
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(List.of("interstitial", "disappear"), events);
    }

    @Test
    public void nativeCarriesBodyAndReportsClicks() {
        assertTrue(ready("unit-1").createNative(new MNGPreference(), false));
        idle();
        assertEquals(List.of("native"), events);
        // The body field holds the app's package name, and callToAction stays null. Both are read
        // by reflection.
        assertEquals(activity.getPackageName(), ReflectionHelpers.getField(nativeObject, "body"));
        assertNull(ReflectionHelpers.getField(nativeObject, "callToAction"));
        MAdvertiseNativeContainer container = new MAdvertiseNativeContainer(activity);
        View clickable = new View(activity);
        nativeObject.bindNativeAdViews(container, new FrameLayout(activity), new ImageView(activity), clickable);
        clickable.performClick();
        assertEquals(List.of("native", "click"), events);
        // Binding places exactly one child in the container, and the click on the clickable view
        // reaches onAdClicked.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void rewardedVideoGrantsReward() {
        assertTrue(ready("unit-1").createRewardedVideo(new MNGPreference()));
        idle();
        assertTrue(adapter.showRewardedVideo());
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // The reward's type carries the ad unit id. Once the video has closed, it no longer
        // reports ready.
        assertEquals(List.of("loaded", "appeared", "reward unit-1", "closed"), events);
        assertFalse(adapter.isRewardedVideoReady());
    }

    @Test
    public void missingIdRefusesAndNoFillReachesFailCallbacks() {
        // An empty id makes the banner create return false. On the same adapter, createNative with
        // a null preference is refused as well.
        assertFalse(adapter("").createBanner(new MNGFrame(320, 50), new MNGPreference()));
        assertFalse(adapter.createNative(null, false));
        // With no fill, each of the four creates on a fresh, ready adapter reports through its own
        // fail callback, in the order the creates were called.
        MoPub.noFill = true;
        ready("unit-1").createBanner(new MNGFrame(320, 50), new MNGPreference());
        adapter.createInterstitial(new MNGPreference(), false);
        adapter.createNative(null, false);
        adapter.createRewardedVideo(new MNGPreference());
        idle();
        assertEquals(List.of("bannerFail", "interstitialFail", "nativeFail", "rewardFail"), events);
    }

    @Override public void bannerDidLoad(View view, int height) { events.add("banner " + height); }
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
    @Override public void onRewardedVideoClicked() { events.add("rewardClick"); }
    @Override public void onRewardedVideoClosed() { events.add("closed"); }
    /**
     * The reward's type field is read by reflection and appended, so the expected label names the
     * unit id.
     */
    @Override public void onRewardedVideoCompleted(MAdvertiseVideoReward r) { events.add("reward " + ReflectionHelpers.getField(r, "type")); }
}
