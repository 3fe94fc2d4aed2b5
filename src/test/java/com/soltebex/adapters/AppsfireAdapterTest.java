/*
 * Exercises AppsfireAdapter against the ad server provided by AdServerTestBase, whose response
 * carries a title, description, call to action and icon and cover images. The test class itself is
 * the banner, interstitial and native listener, writing tags into the inherited events list, and
 * each adapter logs "click" from onAdClicked. Requests finish on other threads, so awaitEvents and
 * awaitCall alternate idling the main looper with short sleeps until the expected event count or
 * server call shows up, then assert. Recursive helpers walk view trees to collect texts, find a
 * TextView by label and count decoded bitmaps.
 */
package com.soltebex.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltebex.MNGNativeObject;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.sdk.nativead.MNGNativeAdActivity;
import com.soltebex.sdk.perf.interstitial.MNGInterstitialAd;
import com.soltebex.stub.AdServerTestBase;
import com.soltebex.util.AdType;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.views.MAdvertiseNativeContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsfireAdapterTest extends AdServerTestBase implements MNGBannerListener, MNGInterstitialListener, MNGNativeListener {

    /**
     * Last banner view delivered; each bannerDidLoad replaces it, so checks after the second load
     * inspect the 90-high banner.
     */
    private View banner;
    private MNGNativeObject nativeObject;

    /**
     * Puts the slot under key "s"; a null slot leaves the key out entirely, which createNative
     * refuses. The anonymous subclass makes clicks show up as "click" in events.
     */
    private AppsfireAdapter adapter(String slot, AdType type) {
        HashMap<String, String> params = new HashMap<>();
        if (slot != null) params.put("s", slot);
        AppsfireAdapter adapter = new AppsfireAdapter(params, activity, new Handler(Looper.getMainLooper()), 10000) {
            @Override
            public void onAdClicked() {
                events.add("click");
            }
        };
        // The ad type is set per test to match the create call that follows.
        adapter.setAdType(type);
        adapter.setBannerListener(this);
        adapter.setInterstitialListener(this);
        adapter.setNativeListener(this);
        return adapter;
    }

    /** Runs the main looper until the events list has the given size (background requests). */
    private void awaitEvents(int count) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps (about 10 s), idling so posted callbacks run.
        // The last idle catches callbacks posted after the final check, and assertEquals demands
        // the exact count, so an extra event fails as well as a missing one.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, events.size());
    }

    private void awaitCall(String uri) throws InterruptedException {
        // Same polling, up to 200 turns (about 4 s), until the server has logged a request for
        // exactly the given path and query.
        for (int i = 0; i < 200 && !server.getCalls().contains(uri); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(server.getCalls().contains(uri));
    }

    /** The texts of all TextViews (buttons included) under the view. */
    private static List<String> texts(View view, List<String> into) {
        // Depth-first, in child order; Buttons count because they are TextViews.
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static TextView find(View view, String text) {
        // Returns the first exact match depth-first, or null; callers call performClick on the
        // result directly, so a missing label fails the test with a NullPointerException.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int images(View view) {
        // Counts only ImageViews holding a BitmapDrawable, that is images actually decoded and
        // set; empty ImageViews and other drawable types count zero.
        int count = view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += images(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void bannersOf50And90ShowIconTitleDescriptionAndCallToAction() throws Exception {
        // A 50-high frame gives banner 50 with all three texts and at least one bitmap.
        assertTrue(adapter("sashimi-1", AdType.SolteBexTypeBanner).createBanner(new MNGFrame(320, 50), new MNGPreference()));
        awaitEvents(1);
        assertEquals("banner 50", events.get(0));
        assertTrue(texts(banner, new ArrayList<>()).containsAll(List.of("Sashimi title", "Sashimi description", "Get it")));
        assertTrue(images(banner) >= 1);

        // A new adapter, but events accumulate, hence awaitEvents(2) and events.get(1).
        assertTrue(adapter("sashimi-1", AdType.SolteBexTypeBanner).createBanner(new MNGFrame(320, 90), new MNGPreference()));
        awaitEvents(2);
        assertEquals("banner 90", events.get(1));
        assertTrue(texts(banner, new ArrayList<>()).containsAll(List.of("Sashimi title", "Sashimi description", "Get it")));
    }

    @Test
    public void card250ShowsScreenshotIconAndTexts() throws Exception {
        assertTrue(adapter("sashimi-1", AdType.SolteBexTypeBanner).createBanner(new MNGFrame(300, 250), new MNGPreference()));
        awaitEvents(1);
        assertEquals("banner 250", events.get(0));
        assertTrue(texts(banner, new ArrayList<>()).containsAll(List.of("Sashimi title", "Sashimi description", "Get it")));
        // The 250 card must show at least two bitmaps, the screenshot and the icon.
        assertTrue(images(banner) >= 2);
        // shown on screen, the card fires its impression (Robolectric draws no frames: dispatch one)
        activity.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        banner.getViewTreeObserver().dispatchOnDraw();
        // Drawing the shown card must make the server receive the impression call for ad 501.
        awaitCall("/imp?ad=501");
    }

    @Test
    public void interstitialOpensTheActivityAndReportsClickAndClose() throws Exception {
        AppsfireAdapter adapter = adapter("sashimi-1", AdType.SolteBexTypeInterstitial);
        assertTrue(adapter.createInterstitial(new MNGPreference(), false));
        awaitEvents(1);
        // Displaying starts MNGNativeAdActivity from the test activity; Robolectric only records
        // the intent, so the test builds that activity itself from it.
        assertTrue(adapter.displayInterstitial());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MNGNativeAdActivity.class.getName(), intent.getComponent().getClassName());
        MNGNativeAdActivity ad = Robolectric.buildActivity(MNGNativeAdActivity.class, intent).setup().get();
        View content = ad.findViewById(android.R.id.content);
        assertTrue(texts(content, new ArrayList<>()).containsAll(List.of("Sashimi title", "Sashimi description")));
        // Exactly two bitmaps on the full screen: one more would fail too.
        assertEquals(2, images(content));
        awaitCall("/imp?ad=501");

        // Tapping the "Download now?" label counts as the ad click. Tapping "No" then reports
        // disappear, finishes the activity and leaves the adapter no longer ready.
        find(content, "Download now?").performClick();
        awaitEvents(2);
        find(content, "No").performClick();
        awaitEvents(3);
        assertEquals(List.of("interstitial", "click", "disappear"), events);
        assertTrue(ad.isFinishing());
        assertFalse(adapter.isInterstitialReady());
    }

    @Test
    public void interstitialPassesTheIconAndTheScreenshotUnderTheirOwnNames() throws Exception {
        AppsfireAdapter adapter = adapter("sashimi-1", AdType.SolteBexTypeInterstitial);
        assertTrue(adapter.createInterstitial(new MNGPreference(), false));
        awaitEvents(1);
        assertTrue(adapter.displayInterstitial());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The icon and the screenshot travel under their own keys in the extras bundle; the suffix
        // checks tell which server image each key holds.
        assertTrue(intent.getBundleExtra("bundle_ad_extra").getString("icon").endsWith("imgiconpng"));
        assertTrue(intent.getBundleExtra("bundle_ad_extra").getString("screenshot").endsWith("imgcoverpng"));
        // the 16:9 image on top of the full screen is the 32x18 screenshot, not the 16x16 icon
        MNGNativeAdActivity ad = Robolectric.buildActivity(MNGNativeAdActivity.class, intent).setup().get();
        // Walks content, first child, first child; this depends on the exact layout of
        // MNGNativeAdActivity, and reordering that layout breaks the casts.
        ImageView top = (ImageView) ((ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(32, ((BitmapDrawable) top.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void nativeObjectCarriesTheResponseFieldsAndBindingRegistersTheClick() throws Exception {
        assertTrue(adapter("sashimi-1", AdType.SolteBexTypeNative).createNative(new MNGPreference(), false));
        awaitEvents(1);
        assertEquals("Sashimi title", nativeObject.getTitle());
        assertEquals("Sashimi description", nativeObject.getBody());
        assertEquals("Get it", nativeObject.getCallToAction());
        // Image URLs come back absolute, rooted at the server's base URL.
        assertEquals(server.getBaseUrl() + "/img/icon.png", nativeObject.getAdIconUrl());
        assertEquals(server.getBaseUrl() + "/img/cover.png", nativeObject.getAdCoverImageUrl());

        MAdvertiseNativeContainer container = new MAdvertiseNativeContainer(activity);
        View cta = new View(activity);
        nativeObject.bindNativeAdViews(container, new FrameLayout(activity), new ImageView(activity), cta);
        // Binding registers the click on the call-to-action view and adds one child to the
        // container.
        cta.performClick();
        assertEquals(List.of("native", "click"), events);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void eachAdapterKeepsItsOwnSlotId() throws Exception {
        AppsfireAdapter first = adapter("sashimi-1", AdType.SolteBexTypeNative);
        // An adapter without a slot refuses even with a null preference, and building it must not
        // change the slot of the adapter made before it, which still loads.
        assertFalse(adapter(null, AdType.SolteBexTypeNative).createNative(null, false));
        assertTrue(first.createNative(null, false));
        awaitEvents(1);
        assertEquals("native", events.get(0));
    }

    @Test
    public void interstitialActivityWithoutResponseClosesWithoutCrashing() {
        // With no shared response on MNGInterstitialAd and an empty extras bundle, the activity
        // must finish during setup instead of throwing.
        MNGInterstitialAd.sharedResponse = null;
        MNGInterstitialAd.sharedEventKey = "no-response";
        Intent intent = new Intent(activity, MNGNativeAdActivity.class).putExtra("bundle_ad_extra", new android.os.Bundle());
        assertTrue(Robolectric.buildActivity(MNGNativeAdActivity.class, intent).setup().get().isFinishing());
    }

    /**
     * Tags carry the height or the failure message, so an unexpected failure shows its reason in
     * the assertion diff.
     */
    @Override public void bannerDidLoad(View view, int height) { banner = view; events.add("banner " + height); }
    @Override public void bannerDidFail(Exception e) { events.add("bannerFail " + e.getMessage()); }
    /**
     * Resizes are ignored, so they never count toward awaitEvents.
     */
    @Override public void bannerResize(MNGFrame frame) { }
    @Override public void interstitialDidLoad() { events.add("interstitial"); }
    @Override public void interstitialDidFail(Exception e) { events.add("interstitialFail " + e.getMessage()); }
    @Override public void interstitialDisappear() { events.add("disappear"); }
    @Override public void nativeObjectDidLoad(MNGNativeObject o) { nativeObject = o; events.add("native"); }
    @Override public void nativeObjectDidFail(Exception e) { events.add("nativeFail " + e.getMessage()); }
}
