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

import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.StandIn;
import com.soltebex.MNGNativeObject;
import com.soltebex.exceptions.MAdvertiseBlockedByGDPRException;
import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.AdType;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.views.MAdvertiseNativeContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdapterTest {
    private Activity activity;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandIn.error = null;
    }

    private FacebookAdapter adapter(String placementId, AdType type) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("placementId", placementId);
        FacebookAdapter adapter = new FacebookAdapter(params, activity, new Handler(Looper.getMainLooper()), 5000);
        adapter.setAdType(type);
        return adapter;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final MNGBannerListener bannerListener = new MNGBannerListener() {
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
        assertFalse(adapter.displayInterstitial());
    }

    @Test
    public void nativeAdBindsMediaClickAndAdChoices() throws Exception {
        FacebookAdapter adapter = adapter("P", AdType.SolteBexTypeNative);
        adapter.setNativeListener(nativeListener);
        MNGPreference pref = new MNGPreference();
        pref.setAdChoicePosition(2);
        assertTrue(adapter.createNative(pref, false));
        idle();
        MAdvertiseNativeContainer container = new MAdvertiseNativeContainer(activity);
        FrameLayout media = new FrameLayout(activity);
        View cta = new View(activity);
        ((MNGNativeObject) events.get(0)).bindNativeAdViews(container, media, new ImageView(activity), cta);
        assertTrue(media.getChildAt(0) instanceof MediaView);
        assertTrue(container.getChildAt(0) instanceof AdOptionsView);
        assertTrue(cta.hasOnClickListeners());
        adapter.releaseMemory();
        assertFalse(cta.hasOnClickListeners());
    }

    @Test
    public void nativeBannerUsesIconOnly() throws Exception {
        FacebookAdapter adapter = adapter("P", AdType.SolteBexTypeNative);
        adapter.setNativeListener(nativeListener);
        assertTrue(adapter.createNative(new MNGPreference(), true));
        idle();
        MAdvertiseNativeContainer container = new MAdvertiseNativeContainer(activity);
        FrameLayout media = new FrameLayout(activity);
        View cta = new View(activity);
        ((MNGNativeObject) events.get(0)).bindNativeAdViews(container, media, new ImageView(activity), cta);
        assertEquals(0, media.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdOptionsView);
        assertTrue(cta.hasOnClickListeners());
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
        assertEquals(List.of("load", "appear", "reward null", "close"), events);
    }

    @Test
    public void consentCheckBlocksUnlessVendorEnabled() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("placementId", "P");
        params.put("checkConsent", "1");
        Handler handler = new Handler(Looper.getMainLooper());
        assertThrows(MAdvertiseBlockedByGDPRException.class, () -> new FacebookAdapter(params, activity, handler, 5000));
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_Madvertise_ExternalVendors", "[{\"name\":\"Facebook Audience Network\"}]").apply();
        new FacebookAdapter(params, activity, handler, 5000);
    }

    @Test
    public void sdkErrorAndMissingIdFail() throws Exception {
        StandIn.error = new AdError("No fill");
        FacebookAdapter adapter = adapter("P", AdType.SolteBexTypeBanner);
        adapter.setBannerListener(bannerListener);
        assertTrue(adapter.createBanner(new MNGFrame(320, 50), null));
        idle();
        assertEquals(List.of("No fill"), events);
        FacebookAdapter noId = adapter("", AdType.SolteBexTypeNative);
        assertFalse(noId.createNative(null, false));
        assertFalse(noId.createRewardedVideo(null));
    }
}
