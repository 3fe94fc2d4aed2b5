/*
 * Tests OguryAdapter's banner, interstitial and thumbnail flows, its parameter checks, and how it
 * copies consent data into SharedPreferences. Each adapter gets presage_key and adUnitId
 * parameters plus three listeners that append to one shared events list. Banners add a view and a
 * height, lifecycle events add strings, and failures add the Exception itself. Interstitial and
 * thumbnail both record "loaded" and "closed", so each test creates only one of them to keep the
 * list unambiguous. The main looper is idled after each create or show, so posted callbacks have
 * run before the asserts.
 */
package com.soltebex.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGThumbnailListener;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OguryAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds mixed types (views, Integer heights, strings and exceptions), so tests compare entries
     * by index or by type.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Declares Exception because construction can throw: a null presage_key ends in
     * IllegalStateException.
     */
    private OguryAdapter adapter(String key, String adUnitId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("presage_key", key);
        params.put("adUnitId", adUnitId);
        OguryAdapter adapter = new OguryAdapter(params, activity, new Handler(Looper.getMainLooper()), 5000);
        adapter.setBannerListener(new MNGBannerListener() {
            // A loaded banner adds two entries, first the view and then its height.
            public void bannerDidLoad(View view, int height) { events.add(view); events.add(height); }
            public void bannerDidFail(Exception e) { events.add(e); }
            public void bannerResize(MNGFrame frame) { }
        });
        adapter.setInterstitialListener(new MNGInterstitialListener() {
            public void interstitialDidLoad() { events.add("loaded"); }
            public void interstitialDidFail(Exception e) { events.add(e); }
            public void interstitialDisappear() { events.add("closed"); }
        });
        adapter.setThumbnailListener(new MNGThumbnailListener() {
            public void thumbnailDidLoad() { events.add("loaded"); }
            public void thumbnailDidFail(Exception e) { events.add(e); }
            public void thumbnailDidDisplayed() { events.add("displayed"); }
            public void thumbnailDidClosed() { events.add("closed"); }
        });
        return adapter;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerReportsSmallBannerBelow250AndMpuFrom250() throws Exception {
        OguryAdapter small = adapter("key", "unit");
        assertTrue(small.createBanner(new MNGFrame(320, 200), new MNGPreference()));
        idle();
        // The first adapter's view sits at index 0 and its height at index 1. A 320×200 frame
        // reports 50 because 200 is below 250.
        assertSame(small.bannerView, events.get(0));
        assertEquals(50, events.get(1));
        assertTrue(adapter("key", "unit").createBanner(new MNGFrame(300, 250), new MNGPreference()));
        idle();
        // The second adapter's view lands at index 2 and its height at index 3. A 300×250 frame
        // reports 250.
        assertEquals(250, events.get(3));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        OguryAdapter adapter = adapter("key", "unit");
        assertTrue(adapter.createInterstitial(new MNGPreference(), false));
        idle();
        assertTrue(adapter.isInterstitialReady());
        assertTrue(adapter.displayInterstitial());
        idle();
        // Display records no event of its own: only the load and the close appear in the list.
        assertEquals(List.of("loaded", "closed"), events);
        // After closing, the interstitial no longer reports ready, so it cannot be shown twice
        // from one load.
        assertFalse(adapter.isInterstitialReady());
    }

    @Test
    public void thumbnailShowsInTheAskedCornerAndReportsClose() throws Exception {
        OguryAdapter adapter = adapter("key", "unit");
        assertFalse(adapter.isThumbnailReady());
        assertTrue(adapter.createThumbnail(new MNGPreference(), 100, 80));
        idle();
        assertTrue(adapter.isThumbnailReady());
        // With corner 3, the thumbnail is placed with BOTTOM|LEFT gravity, and the third argument,
        // 20, becomes its top margin.
        assertTrue(adapter.showThumbnail(3, 10, 20));
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The thumbnail is taken to be the last child added to the activity's content view.
        FrameLayout thumbnail = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity);
        assertEquals(20, params.topMargin);
        // Clicking the thumbnail's first child closes it, which records "closed" after
        // "displayed".
        thumbnail.getChildAt(0).performClick();
        assertEquals(List.of("loaded", "displayed", "closed"), events);
    }

    @Test
    public void thumbnailIsRefusedWithoutAnActivity() throws Exception {
        HashMap<String, String> params = new HashMap<>(Map.of("presage_key", "key", "adUnitId", "unit"));
        // With the application context instead of an activity, both create and show of a thumbnail
        // return false.
        OguryAdapter adapter = new OguryAdapter(params, activity.getApplicationContext(), new Handler(Looper.getMainLooper()), 5000);
        assertFalse(adapter.createThumbnail(new MNGPreference(), 100, 80));
        assertFalse(adapter.showThumbnail());
    }

    @Test
    public void consentIsPassedOnlyWithAStoredStringWithPartnerIdsOfKnownVendors() throws Exception {
        // This is the preferences file that the adapter writes consent into.
        SharedPreferences ogury = activity.getSharedPreferences("ogury_choice_manager", Context.MODE_PRIVATE);
        // Constructing an adapter with nothing stored in the default preferences writes no
        // tcString.
        adapter("key", "unit");
        assertNull(ogury.getString("tcString", null));
        // commit writes synchronously, so the adapter constructed next already sees both values.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_TCString", "CPtc")
                .putString("IABTCF_Madvertise_ExternalVendors",
                        "[{\"name\":\"Facebook Audience Network\"},{\"name\":\"Other\"},{\"name\":\"Google Mobile Ads\"}]")
                .commit();
        // Consent is copied when an adapter is constructed, so only this second adapter picks up
        // the stored string.
        adapter("key", "unit");
        assertEquals("CPtc", ogury.getString("tcString", null));
        // The partner ids hold one id per recognised vendor name, comma-joined. The entry named
        // "Other" contributes nothing.
        assertEquals("9,3", ogury.getString("partnerIds", null));
    }

    @Test(expected = IllegalStateException.class)
    public void missingPresageKeyThrows() throws Exception {
        // A null presage_key makes the constructor throw, so no listener is ever set.
        adapter(null, "unit");
    }

    @Test
    public void missingAdUnitIdMakesEveryCreateReturnFalse() throws Exception {
        // An empty adUnitId makes each create return false synchronously.
        OguryAdapter adapter = adapter("key", "");
        assertFalse(adapter.createBanner(new MNGFrame(320, 50), new MNGPreference()));
        assertFalse(adapter.createInterstitial(new MNGPreference(), false));
        assertFalse(adapter.createThumbnail(new MNGPreference(), 0, 0));
    }

    @Test
    public void sdkErrorReachesTheFailCallbacks() throws Exception {
        // An empty presage_key is accepted by the constructor, unlike null. Each load then fails
        // asynchronously through its listener with an Exception.
        OguryAdapter adapter = adapter("", "unit");
        adapter.createBanner(new MNGFrame(320, 50), new MNGPreference());
        adapter.createInterstitial(new MNGPreference(), false);
        adapter.createThumbnail(new MNGPreference(), 0, 0);
        idle();
        assertEquals(3, events.size());
        assertTrue(events.stream().allMatch(e -> e instanceof Exception));
        // After the failed interstitial load, display returns false.
        assertFalse(adapter.displayInterstitial());
    }
}
