/*
 * Covers FacebookAdapter's banner, interstitial, native, native-banner and rewarded paths plus its
 * consent check, under Robolectric with callbacks delivered when the main looper is idled.
 * Listeners push raw objects into one events list: the banner view then its height, the native
 * object, or error messages, so assertions can check both types and values. Setting StandIn.error
 * makes the banner load fail with that error's message; it is cleared after every test so it
 * doesn't leak.
 */
package com.soltebex.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.ads.*;
import com.soltebex.MNGNativeObject;
import com.soltebex.exceptions.MAdvertiseBlockedByGDPRException;
import com.soltebex.listener.*;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.*;
import com.soltebex.views.MAdvertiseNativeContainer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> events = new ArrayList<>();

    @After
    public void resetStandIn() {
        StandIn.error = null;
    }

    /**
     * Map.of rejects null, so this helper cannot build a null placement id; the missing-id case
     * passes "".
     */
    private FacebookAdapter adapter(String placementId, AdType type) throws Exception {
        FacebookAdapter adapter = new FacebookAdapter(new HashMap<>(Map.of("placementId", placementId)), activity, new Handler(Looper.getMainLooper()), 5000);
        adapter.setAdType(type);
        return adapter;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final MNGBannerListener bannerListener = new MNGBannerListener() {
        // Two entries per load: events.get(0) is the view, events.get(1) the height.
        public void bannerDidLoad(View view, int height) { events.add(view); events.add(height); }
        public void bannerDidFail(Exception e) { events.add(e.getMessage()); }
        public void bannerResize(MNGFrame frame) { }
    };

    private final MNGNativeListener nativeListener = new MNGNativeListener() {
        public void nativeObjectDidLoad(MNGNativeObject nativeObject) { events.add(nativeObject); }
        public void nativeObjectDidFail(Exception e) { events.add(e.getMessage()); }
    };

    @Test
    public void bannerLoadsWithChosenHeight() throws Exception {
        FacebookAdapter adapter = adapter("P", AdType.SolteBexTypeBanner);
        adapter.setBannerListener(bannerListener);
        // A 320x120 frame is reported at 90, not at the frame's 120.
        assertTrue(adapter.createBanner(new MNGFrame(320, 120), new MNGPreference()));
        idle();
        assertTrue(events.get(0) instanceof AdView);
        assertEquals(90, events.get(1));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        FacebookAdapter adapter = adapter("P", AdType.SolteBexTypeInterstitial);
        adapter.setInterstitialListener(new MNGInterstitialListener() {
            public void interstitialDidLoad() { events.add("load"); }
            public void interstitialDidFail(Exception e) { events.add(e.getMessage()); }
            public void interstitialDisappear() { events.add("close"); }
        });
        assertTrue(adapter.createInterstitial(new MNGPreference(), false));
        idle();
        assertTrue(adapter.displayInterstitial());
        idle();
        assertEquals(List.of("load", "close"), events);
        // After the close, a second display returns false: a loaded interstitial can be shown
        // once.
        assertFalse(adapter.displayInterstitial());
    }

    /** Loads a native ad and binds a container, a media layout, an icon and a click view to it. */
    private View[] loadAndBind(boolean nativeBanner, MNGPreference pref) throws Exception {
        FacebookAdapter adapter = adapter("P", AdType.SolteBexTypeNative);
        adapter.setNativeListener(nativeListener);
        assertTrue(adapter.createNative(pref, nativeBanner));
        idle();
        // Array order is container, media layout, click view; callers index into the returned
        // array by this order.
        View[] views = {new MAdvertiseNativeContainer(activity), new FrameLayout(activity), new View(activity)};
        ((MNGNativeObject) events.get(0)).bindNativeAdViews((MAdvertiseNativeContainer) views[0], (FrameLayout) views[1], new ImageView(activity), views[2]);
        // AdOptionsView must become the container's first child.
        assertTrue(((FrameLayout) views[0]).getChildAt(0) instanceof AdOptionsView);
        assertTrue(views[2].hasOnClickListeners());
        // releaseMemory must remove the click listener it registered during binding.
        adapter.releaseMemory();
        assertFalse(views[2].hasOnClickListeners());
        return views;
    }

    @Test
    public void nativeAdBindsMediaClickAndAdChoices() throws Exception {
        // A full native ad puts a MediaView into the media layout.
        assertTrue(((FrameLayout) loadAndBind(false, new MNGPreference())[1]).getChildAt(0) instanceof MediaView);
    }

    @Test
    public void nativeBannerUsesIconOnly() throws Exception {
        // A native banner, here also with a null preference, leaves the media layout empty and
        // uses only the icon.
        assertEquals(0, ((FrameLayout) loadAndBind(true, null)[1]).getChildCount());
    }

    @Test
    public void rewardedVideoShowsAndRewardsWithNullReward() throws Exception {
        FacebookAdapter adapter = adapter("P", AdType.SolteBexTypeVideo);
        adapter.setRewardedVideoListener(new MAdvertiseRewardedVideoListener() {
            public void onRewardedVideoLoaded() { events.add("load"); }
            public void onRewardedVideoError(Exception e) { events.add(e.getMessage()); }
            public void onRewardedVideoAppeared() { events.add("appear"); }
            public void onRewardedVideoClicked() { events.add("click"); }
            public void onRewardedVideoClosed() { events.add("close"); }
            public void onRewardedVideoCompleted(MAdvertiseVideoReward reward) { events.add("reward " + reward); }
        });
        assertTrue(adapter.createRewardedVideo(new MNGPreference()));
        idle();
        assertTrue(adapter.showRewardedVideo());
        idle();
        // String concatenation turns the null reward into "reward null".
        assertEquals(List.of("load", "appear", "reward null", "close"), events);
    }

    @Test
    public void consentCheckBlocksUnlessVendorEnabled() throws Exception {
        // With checkConsent "1", construction throws MAdvertiseBlockedByGDPRException until the
        // external-vendors preference names the network.
        HashMap<String, String> params = new HashMap<>(Map.of("placementId", "P", "checkConsent", "1"));
        assertThrows(MAdvertiseBlockedByGDPRException.class, () -> new FacebookAdapter(params, activity, null, 5000));
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_Madvertise_ExternalVendors", "[{\"name\":\"Facebook Audience Network\"}]").apply();
        // Once the vendor is listed, the same parameters must construct without throwing; that is
        // the whole assertion.
        new FacebookAdapter(params, activity, null, 5000);
    }

    @Test
    public void sdkErrorAndMissingIdFail() throws Exception {
        StandIn.error = new AdError("No fill");
        FacebookAdapter adapter = adapter("P", AdType.SolteBexTypeBanner);
        adapter.setBannerListener(bannerListener);
        // A null preference is accepted; the error's message reaches bannerDidFail unchanged.
        assertTrue(adapter.createBanner(new MNGFrame(320, 50), null));
        idle();
        assertEquals(List.of("No fill"), events);
        FacebookAdapter noId = adapter("", AdType.SolteBexTypeNative);
        // An empty placement id is refused at once for native and rewarded, with false and no
        // callback.
        assertFalse(noId.createNative(null, false));
        assertFalse(noId.createRewardedVideo(null));
    }
}
