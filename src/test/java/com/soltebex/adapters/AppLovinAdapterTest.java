/*
 * Drives AppLovinAdapter through banner, MREC, leader, interstitial, native and rewarded loads
 * under Robolectric. One Events object is registered as every listener, so each test can compare
 * the ordered log of callbacks. Callbacks reach Events only once the main looper is idled, so each
 * test calls the adapter, idles, then asserts. The static AppLovinSdk.noFill switch turns loads
 * into failures and is cleared after every test.
 */
package com.soltebex.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.applovin.sdk.AppLovinSdk;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.*;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdapterTest {

    /** Records what reaches the app's listeners. */
    static class Events implements MNGBannerListener, MNGInterstitialListener, MNGNativeListener, MAdvertiseRewardedVideoListener {
        /**
         * Ordered tags, one per callback received; tests compare its toString(), for example
         * "[banner 50, banner 250]", so both which events arrived and their order are checked.
         */
        final List<String> log = new ArrayList<>();
        View view;
        MNGNativeObject nativeObject;
        /**
         * Last failure from any format. A later failure overwrites an earlier one, so in
         * missingZoneOrNoFillFails the message checked is the native failure's.
         */
        Exception error;
        MAdvertiseVideoReward reward;
        /**
         * The logged height is the one the adapter reports, not the frame's: a 320x100 frame is
         * logged as "banner 50".
         */
        public void bannerDidLoad(View v, int height) { view = v; log.add("banner " + height); }
        public void bannerDidFail(Exception e) { error = e; log.add("bannerFail"); }
        public void bannerResize(MNGFrame frame) { log.add("resize"); }
        public void interstitialDidLoad() { log.add("interstitial"); }
        public void interstitialDidFail(Exception e) { error = e; log.add("interstitialFail"); }
        public void interstitialDisappear() { log.add("disappear"); }
        public void nativeObjectDidLoad(MNGNativeObject o) { nativeObject = o; log.add("native"); }
        public void nativeObjectDidFail(Exception e) { error = e; log.add("nativeFail"); }
        public void onRewardedVideoLoaded() { log.add("rewarded"); }
        public void onRewardedVideoError(Exception e) { error = e; log.add("rewardedFail"); }
        public void onRewardedVideoAppeared() { log.add("appeared"); }
        public void onRewardedVideoClicked() { log.add("clicked"); }
        public void onRewardedVideoClosed() { log.add("closed"); }
        /**
         * Logs "reward null" when completion carries no reward object; the rewarded test expects
         * exactly that.
         */
        public void onRewardedVideoCompleted(MAdvertiseVideoReward r) { reward = r; log.add(r == null ? "reward null" : "reward"); }
    }

    /**
     * One recorder for all adapters built in a test, so two adapters in one test append to the
     * same log.
     */
    private final Events events = new Events();
    /**
     * A fully set-up Activity is needed: interstitialLoadsShowsAndCloses shows createInterstitial
     * refusing with the Application context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        // noFill is static, so clearing it here keeps one test's setting out of later tests.
        AppLovinSdk.noFill = false;
    }

    /**
     * Puts the zone under key "zoneId" (null or empty allowed, to test refusals), uses a
     * main-looper Handler and 5000 as the last constructor argument, and registers the shared
     * Events for all four formats.
     */
    private AppLovinAdapter adapter(Context context, String zoneId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("zoneId", zoneId);
        AppLovinAdapter adapter = new AppLovinAdapter(params, context, new Handler(Looper.getMainLooper()), 5000);
        adapter.setBannerListener(events);
        adapter.setInterstitialListener(events);
        adapter.setNativeListener(events);
        adapter.setRewardedVideoListener(events);
        return adapter;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerUnder250AndMrecFrom250() {
        // 320x100 is under 250 high, so a standard banner is expected and reported at 50; 300x250
        // reaches 250 and gets an MREC reported at 250. Both load before the single idle, and the
        // log keeps request order.
        assertTrue(adapter(activity, "zone").createBanner(new MNGFrame(320, 100), new MNGPreference()));
        assertTrue(adapter(activity, "zone").createBanner(new MNGFrame(300, 250), new MNGPreference()));
        idle();
        assertEquals("[banner 50, banner 250]", events.log.toString());
    }

    @Test
    public void mrecLoadsFromTheConfiguredZone() {
        AppLovinAdapter adapter = adapter(activity, "zone");
        assertTrue(adapter.createBanner(new MNGFrame(300, 250), new MNGPreference()));
        // Reads the private zoneId field of adView by reflection, so renaming that field breaks
        // this test.
        assertEquals("zone", ReflectionHelpers.getField(adapter.adView, "zoneId"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletGetsLeader() {
        // With the sw600dp qualifier a 728x90 frame gets the leader, reported at 90.
        assertTrue(adapter(activity, "zone").createBanner(new MNGFrame(728, 90), new MNGPreference()));
        idle();
        assertEquals("[banner 90]", events.log.toString());
    }

    @Test
    public void missingZoneOrNoFillFails() {
        // An empty zone is refused at once with false and no callback; a null zone refuses native
        // the same way.
        assertFalse(adapter(activity, "").createBanner(new MNGFrame(320, 50), new MNGPreference()));
        assertFalse(adapter(activity, null).createNative(new MNGPreference(), false));
        // With noFill set, creation still returns true; the failures arrive as callbacks after
        // idling, banner before native, both with the same message.
        AppLovinSdk.noFill = true;
        assertTrue(adapter(activity, "zone").createBanner(new MNGFrame(320, 50), new MNGPreference()));
        assertTrue(adapter(activity, "zone").createNative(new MNGPreference(), false));
        idle();
        assertEquals("[bannerFail, nativeFail]", events.log.toString());
        assertEquals("AppLovin failed to provide an ad.", events.error.getMessage());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        assertFalse(adapter(RuntimeEnvironment.getApplication(), "zone").createInterstitial(new MNGPreference(), false));
        AppLovinAdapter adapter = adapter(activity, "zone");
        assertTrue(adapter.createInterstitial(new MNGPreference(), false));
        idle();
        assertTrue(adapter.displayInterstitial());
        idle();
        // Dismissing the shown dialog produces the disappear callback; the idle after it delivers
        // it.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals("[interstitial, disappear]", events.log.toString());
    }

    @Test
    public void nativeLoadsAndBinds() {
        AppLovinAdapter adapter = adapter(activity, "zone");
        assertTrue(adapter.createNative(new MNGPreference(), false));
        idle();
        assertEquals("[native]", events.log.toString());
        FrameLayout cover = new FrameLayout(activity);
        View click = new View(activity);
        events.nativeObject.bindNativeAdViews(new MAdvertiseNativeContainer(activity), cover, new ImageView(activity), click);
        // Binding must put exactly one view into the cover layout.
        assertEquals(1, cover.getChildCount());
        // Clicking the bound click view must start a store-details activity for this app's own
        // package.
        click.performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void rewardedLoadsShowsRewardsAndCloses() {
        AppLovinAdapter adapter = adapter(activity, "zone");
        assertTrue(adapter.createRewardedVideo(new MNGPreference()));
        idle();
        assertTrue(adapter.showRewardedVideo());
        idle();
        // Closing the rewarded dialog reports completion with a null reward before closed.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals("[rewarded, appeared, reward null, closed]", events.log.toString());
    }
}
