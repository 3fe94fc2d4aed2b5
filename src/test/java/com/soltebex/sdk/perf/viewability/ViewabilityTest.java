package com.soltebex.sdk.perf.viewability;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import com.soltebex.sdk.perf.banner.BannerView;
import com.soltebex.sdk.perf.omid.OmidSessionManager;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdWebView;
import com.soltebex.sdk.perf.util.MNGAdSize;
import com.soltebex.stub.AdServerTestBase;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTest extends AdServerTestBase {
    /** Loads the "banner-view" ad (0.5 s period) into a banner shown in a visible window. */
    private BannerView banner(int visibility) throws InterruptedException {
        BannerView banner = new BannerView(activity, "banner-view", MNGAdSize.getSolteBexHeight50Banner(320));
        banner.setVisibility(visibility);
        activity.setContentView(banner);
        // Robolectric leaves the window hidden: show it
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        banner.loadAd();
        run(3000, () -> banner.getChildCount() > 0);
        assertEquals(1, banner.getChildCount());
        return banner;
    }

    /** Runs the main looper (and the clock) until the condition holds or the time is up. */
    private void run(int millis, BooleanSupplier until) throws InterruptedException {
        for (int i = 0; i < millis / 20 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private List<String> calls(String prefix) {
        return server.getCalls().stream().filter(c -> c.startsWith(prefix)).toList();
    }

    @Test
    public void visibleBannerFiresItsImpressionOnceAndTheViewabilityPingOnDestroy() throws Exception {
        BannerView banner = banner(View.VISIBLE);
        run(3000, () -> !calls("/imp?ad=103").isEmpty());
        run(600, () -> false);
        assertEquals(List.of("/imp?ad=103"), calls("/imp"));
        assertTrue(calls("/viewability").isEmpty());

        banner.destroy();
        run(2000, () -> !calls("/viewability").isEmpty());
        String ping = calls("/viewability").get(0);
        float visible = Float.parseFloat(ping.replaceAll(".*visible=([0-9.]+).*", "$1"));
        float total = Float.parseFloat(ping.replaceAll(".*total=([0-9.]+).*", "$1"));
        assertTrue(ping, visible >= 0.5f && visible <= total);
    }

    @Test
    public void timeHiddenAfterTheImpressionIsNotCountedAsVisible() throws Exception {
        BannerView banner = banner(View.VISIBLE);
        run(3000, () -> !calls("/imp?ad=103").isEmpty());
        banner.setVisibility(View.INVISIBLE);
        run(1000, () -> false);
        banner.destroy();
        run(2000, () -> !calls("/viewability").isEmpty());
        String ping = calls("/viewability").get(0);
        float visible = Float.parseFloat(ping.replaceAll(".*visible=([0-9.]+).*", "$1"));
        float total = Float.parseFloat(ping.replaceAll(".*total=([0-9.]+).*", "$1"));
        assertTrue(ping, visible >= 0.5f && visible <= total - 0.9f);
    }

    @Test
    public void eachScriptImpressionLoadMakesAPageOfItsOwn() throws Exception {
        AdWebView webView = new AdWebView(activity);
        for (String script : List.of("<script>a()</script>", "<script>b()</script>")) {
            MNGRequestAdResponse response = new MNGRequestAdResponse((MNGRequestBuilder) null);
            response.setScriptImpressions(new JSONArray(List.of(script)));
            webView.loadMarkup(response);
        }
        assertEquals("<html><head><script>b()</script></head><body></body></html>", shadowOf(webView).getLastLoadData().data);
    }

    @Test
    public void hiddenBannerFiresNoImpression() throws Exception {
        BannerView banner = banner(View.INVISIBLE);
        run(1500, () -> false);
        banner.destroy();
        run(300, () -> false);
        assertTrue(calls("/imp").isEmpty());
    }

    @Test
    public void htmlAdSessionStartsSignalsItsImpressionAndFinishes() throws Exception {
        BannerView banner = banner(View.VISIBLE);
        WebView webView = find(banner, WebView.class);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("var omidService = {};"));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);

        Object omid = null;
        for (Object candidate : (List<?>) field(OmidSessionManager.getInstance(), "sessions")) {
            omid = field(candidate, "adView") == webView ? candidate : omid;
        }
        Object session = field(omid, "adSession");
        Object events = field(omid, "adEvents");
        assertEquals(true, field(session, "started"));
        assertEquals(true, field(events, "loaded"));
        assertEquals(true, field(events, "impression"));
        assertEquals(false, field(session, "finished"));
        banner.destroy();
        assertEquals(true, field(session, "finished"));
    }

    /** The OMID stand-in keeps its session state private: read it. */
    private static Object field(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
