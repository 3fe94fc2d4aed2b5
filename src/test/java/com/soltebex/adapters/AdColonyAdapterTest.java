/*
 * Robolectric tests that drive AdColonyAdapter through its load, show, reward, consent and failure
 * paths. Each adapter gets a main-looper Handler, so its callbacks queue on the paused looper and
 * arrive only when idle() drains it. The shared Events recorder then shows the callbacks in order.
 * Static switches on AdColony select no fill or a skipped video and are reset after every test.
 */
package com.soltebex.adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.soltebex.util.MNGPreference;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdColonyAdapterTest {

    /**
     * Collects each listener callback by name in log, along with the last reward and error, so one
     * string comparison checks the whole callback sequence.
     */
    private final AppLovinAdapterTest.Events events = new AppLovinAdapterTest.Events();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        // These flags are static, so without this reset one test's no-fill or skip setting would
        // carry into the next test.
        AdColony.noFill = false;
        AdColony.skip = false;
    }

    private AdColonyAdapter adapter(Context context, String appId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("APP_ID", appId);
        // Every adapter here uses zone vz1, which the rewarded test expects back as the reward
        // type.
        params.put("ZONE_ID", "vz1");
        AdColonyAdapter adapter = new AdColonyAdapter(params, context, new Handler(Looper.getMainLooper()), 5000);
        adapter.setInterstitialListener(events);
        adapter.setRewardedVideoListener(events);
        return adapter;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String consentSent() {
        // Reads what the adapter last put into AdColony's app options under the GDPR key, so the
        // test sees the consent value that was actually sent.
        return AdColony.getAppOptions().getPrivacyConsentString(AdColonyAppOptions.GDPR);
    }

    /** The reward model has no getters; read its fields. */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void interstitialLoadsShowsOnceAndCloses() {
        AdColonyAdapter adapter = adapter(activity, "app");
        assertTrue(adapter.createInterstitial(new MNGPreference(), false));
        idle();
        assertTrue(adapter.displayInterstitial());
        idle();
        // A second display after the first show returns false, so an interstitial is shown at most
        // once per load.
        assertFalse(adapter.displayInterstitial());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals("[interstitial, disappear]", events.log.toString());
    }

    @Test
    public void rewardedGivesNamedRewardAndClicks() throws Exception {
        AdColonyAdapter adapter = adapter(activity, "app");
        assertTrue(adapter.createRewardedVideo(new MNGPreference()));
        idle();
        assertTrue(adapter.showRewardedVideo());
        idle();
        // Clicking the first child of this dialog's content view produces the clicked entry, which
        // falls between reward and closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        idle();
        assertEquals("[rewarded, appeared, reward, clicked, closed]", events.log.toString());
        assertEquals("vz1", field(events.reward, "type"));
        assertEquals(1.0, field(events.reward, "amount"));
    }

    @Test
    public void skippedVideoGivesNoReward() {
        AdColony.skip = true;
        AdColonyAdapter adapter = adapter(activity, "app");
        assertTrue(adapter.createRewardedVideo(new MNGPreference()));
        idle();
        assertTrue(adapter.showRewardedVideo());
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // With skip set, the closed callback still arrives but no reward entry is logged.
        assertEquals("[rewarded, appeared, closed]", events.log.toString());
    }

    @Test
    public void consentStringGoesOutBeforeEachRequest() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "TC1").commit();
        AdColonyAdapter adapter = adapter(activity, "app");
        adapter.createInterstitial(new MNGPreference(), false);
        assertEquals("TC1", consentSent());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("IABTCF_TCString").commit();
        // The TC string was removed, so this second request sends "0": consent is read again
        // before each request.
        adapter.createRewardedVideo(new MNGPreference());
        assertEquals("0", consentSent());
    }

    @Test
    public void missingIdsOrNoActivityReturnFalse() {
        assertFalse(adapter(activity, "").createInterstitial(new MNGPreference(), false));
        // An empty APP_ID fails the first call; a valid id still fails when the context is the
        // Application instead of an Activity.
        assertFalse(adapter(RuntimeEnvironment.getApplication(), "app").createRewardedVideo(new MNGPreference()));
    }

    @Test
    public void noFillReachesFailCallback() {
        AdColony.noFill = true;
        // With no fill the create call still returns true; the failure reaches the listener later,
        // once the looper is idled.
        assertTrue(adapter(activity, "app").createInterstitial(new MNGPreference(), false));
        idle();
        assertEquals("[interstitialFail]", events.log.toString());
        assertEquals("Interstitial request not filled", events.error.getMessage());
    }
}
