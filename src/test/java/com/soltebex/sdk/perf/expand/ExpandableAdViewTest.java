/*
 * Tests ExpandableAdView and its AdWebView through the JavaScript bridge that a creative would
 * call. load requests the mraid-1 ad as a banner or an interstitial and waits for its single load
 * event. ready then finishes the page load by hand, checks that the MRAID script was injected and
 * the default state event fired, and returns the registered mraidBridge object. Bridge calls hand
 * their work to the main looper, so each is followed by idle() before its effect is checked, and
 * the first banner test walks expand, close, resize, orientation, open, calendar and picture
 * commands in turn on one view.
 */
package com.soltebex.sdk.perf.expand;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.FrameLayout;
import com.soltebex.adapters.PerfAdapter;
import com.soltebex.sdk.perf.interstitial.MNGInterstitialAdActivity;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdPlacement;
import com.soltebex.sdk.perf.view.AdOverlayLayout;
import com.soltebex.stub.AdServerTestBase;
import com.soltebex.util.AdType;
import com.soltebex.util.MNGFrame;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ExpandableAdViewTest extends AdServerTestBase {
    /** Requests the mraid-1 ad of the given format and waits for its load callback. */
    private PerfAdapter load(AdType type) throws InterruptedException {
        PerfAdapter adapter = adapter(type, "mraid-1");
        if (type == AdType.SolteBexTypeBanner) {
            assertTrue(adapter.createBanner(new MNGFrame(320, 50), null));
        } else {
            assertTrue(adapter.createInterstitial(null, false));
        }
        await(1);
        // events must hold exactly the one load callback for the requested format; an extra or
        // failed callback fails here.
        assertEquals(List.of(type == AdType.SolteBexTypeBanner ? "bannerDidLoad" : "interstitialDidLoad"), events);
        return adapter;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Finishes the page load of the creative's web view and returns the bridge its script calls. */
    private static AdWebView.Bridge ready(AdWebView webView) {
        ShadowWebView shadow = shadowOf(webView);
        // The page data must already contain the MRAID script, because the state event checked
        // below comes from that script's API.
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("window.mraid"));
        // Robolectric does not finish page loads, so the client is told directly; this is what
        // fires the default state event checked next.
        shadow.getWebViewClient().onPageFinished(webView, null);
        assertEquals("mraid.fireStateChangeEvent(\"default\")", shadow.getLastEvaluatedJavascript());
        return (AdWebView.Bridge) shadow.getJavascriptInterface("mraidBridge");
    }

    @Test
    public void bannerCreativeCommandsReachTheHostThroughTheBridge() throws Exception {
        load(AdType.SolteBexTypeBanner);
        // The view from the load callback becomes the activity's content, so expansion has a decor
        // view to move into.
        activity.setContentView((View) args.get(0));
        ExpandableAdView adView = find((View) args.get(0), ExpandableAdView.class);
        AdWebView webView = find(adView, AdWebView.class);
        AdWebView.Bridge bridge = ready(webView);

        // With no URL, the creative's own web view moves into an overlay attached to the window's
        // decor view.
        bridge.expand(null, false);
        idle();
        AdOverlayLayout overlay = (AdOverlayLayout) webView.getParent();
        assertSame(activity.getWindow().getDecorView(), overlay.getParent());
        assertEquals(View.VISIBLE, overlay.getCloseButton().getVisibility());
        // Clicking close puts the web view back in adView, detaches the overlay and reports the
        // default state again.
        overlay.getCloseButton().performClick();
        assertSame(adView, webView.getParent());
        assertNull(overlay.getParent());
        assertEquals("mraid.fireStateChangeEvent(\"default\")", shadowOf(webView).getLastEvaluatedJavascript());

        // 300x100 dp at x 1000 slides back onto the 320 dp wide screen (density 1)
        bridge.resize(300, 100, 1000, 0, "top-right", false);
        idle();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        assertSame(overlay, webView.getParent());
        // The left margin is 320 - 300 = 20, the largest offset that keeps the full 300 dp width
        // on screen.
        assertEquals(List.of(300, 100, 20), List.of(params.width, params.height, params.leftMargin));
        // Closing a resized ad also moves the web view back into adView.
        bridge.close();
        idle();
        assertSame(adView, webView.getParent());

        // a plain activity that handles no orientation change cannot be forced
        bridge.setOrientationProperties(false, "landscape");
        idle();
        // The refusal reaches the creative as a JavaScript error event naming the method, not as a
        // Java exception.
        String error = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(error, error.startsWith("mraid.fireErrorEvent(") && error.contains("setOrientationProperties"));

        bridge.open(server.getBaseUrl() + "/landing");
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // open starts an ACTION_VIEW activity for the given URL.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.getBaseUrl() + "/landing", intent.getDataString());

        // The start time carries a -05:00 offset, and the expected begin time is the epoch
        // milliseconds of that instant, so the offset must be applied, not dropped.
        bridge.createCalendarEvent("{\"description\":\"Launch\",\"start\":\"2026-12-24T20:00-05:00\"}");
        idle();
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(List.of(Intent.ACTION_INSERT, "Launch", 1798160400000L), List.of(intent.getAction(),
                intent.getStringExtra(CalendarContract.Events.TITLE), intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)));

        bridge.storePicture(server.getBaseUrl() + "/img/icon.png");
        // Saving downloads the image off the main thread, so the loop alternates idling the looper
        // and sleeping, up to 100 rounds of 20 ms, until a toast appears.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("Image successfully saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingAUrlExpansionBeforeItsPageLoadsPutsTheAdBackInline() throws Exception {
        load(AdType.SolteBexTypeBanner);
        activity.setContentView((View) args.get(0));
        ExpandableAdView adView = find((View) args.get(0), ExpandableAdView.class);
        AdWebView webView = find(adView, AdWebView.class);
        AdWebView.Bridge bridge = ready(webView);

        // With a URL, expansion loads that page into a second AdWebView in the overlay while the
        // creative's own view stays in adView.
        bridge.expand(server.getBaseUrl() + "/landing", false);
        idle();
        AdOverlayLayout overlay = find(activity.getWindow().getDecorView(), AdOverlayLayout.class);
        AdWebView page = find(overlay, AdWebView.class);
        assertNotSame(webView, page);
        // Closing before the page has finished must still remove the page and the overlay and
        // leave adView visible.
        overlay.getCloseButton().performClick();
        assertSame(adView, webView.getParent());
        assertNull(page.getParent());
        assertNull(overlay.getParent());
        assertEquals(View.VISIBLE, adView.getVisibility());
    }

    @Test
    public void expandEnabledViewTellsItsCloseListener() {
        // Built directly, without the server; only the content is needed here, so the builder is
        // null.
        MNGRequestAdResponse response = new MNGRequestAdResponse((MNGRequestBuilder) null);
        response.setContent("<div>ad</div>", null);
        List<Boolean> closeShown = new ArrayList<>();
        // closeShown::add records each value the view sends to its close listener.
        ExpandableAdView adView = new ExpandableAdView(activity, response, null, null, closeShown::add, AdPlacement.INLINE, true);
        adView.setCustomClose(true);
        // Turning custom close on reports false to the listener exactly once.
        assertEquals(List.of(false), closeShown);
    }

    @Test
    public void interstitialCreativeClosesTheActivity() throws Exception {
        PerfAdapter adapter = load(AdType.SolteBexTypeInterstitial);
        assertTrue(adapter.displayInterstitial());
        MNGInterstitialAdActivity interstitial = startedActivity().get();
        AdWebView.Bridge bridge = ready(find(find(interstitial.getWindow().getDecorView(), ExpandableAdView.class), AdWebView.class));
        // Inside the interstitial activity the bridge reports the interstitial placement type.
        assertEquals("interstitial", bridge.getPlacementType());

        bridge.close();
        idle();
        // For an interstitial, close finishes the activity instead of moving the view.
        assertTrue(interstitial.isFinishing());
    }
}
