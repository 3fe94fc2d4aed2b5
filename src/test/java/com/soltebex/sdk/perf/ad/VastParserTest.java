/*
 * Tests VastParser and TrackerDispatcher against the local ad server of AdServerTestBase.
 * performRequest fetches a VAST document by URL, follows any wrapper chain and returns an
 * MNGVastConfiguration, while parseVast works on a string directly; the size set on the
 * MNGRequestBuilder takes part in choosing the media file. Tracker URLs come back prefixed with
 * the server's base URL, so expectations are built from base. Tracker pings go out asynchronously,
 * so awaitCalls polls the server's call log before the tests look at it.
 */
package com.soltebex.sdk.perf.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.vast.util.MNGTracker;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.perf.vast.util.VastErrorCode;
import com.soltebex.stub.AdServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VastParserTest extends AdServerTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void setBase() {
        // Read before each test from the running server, since every expected URL is built on it.
        base = server.getBaseUrl();
    }

    private MNGRequestBuilder builder(int width, int height) {
        MNGRequestBuilder builder = new MNGRequestBuilder(context, "video-1", null);
        // Only the size varies between tests; 640x360 and 320x480 are the sizes media-file
        // selection is checked with.
        builder.setSize(width, height);
        return builder;
    }

    private List<String> urls(List<MNGTracker> trackers) {
        // Maps trackers to their URLs so they can be compared with plain string lists, order
        // included.
        List<String> urls = new ArrayList<>();
        for (MNGTracker tracker : trackers) {
            urls.add(tracker.getUrl());
        }
        return urls;
    }

    /** Waits until the server got the given tracker calls, then returns all calls. */
    private List<String> awaitCalls(String... expected) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 s; on timeout it returns whatever calls
        // arrived, and the caller's assertion then fails.
        for (int i = 0; i < 100 && !server.getCalls().containsAll(Arrays.asList(expected)); i++) {
            Thread.sleep(50);
        }
        return server.getCalls();
    }

    @Test
    public void inlineVastGivesMediaFileDurationTrackersAndCompanions() throws Exception {
        MNGVastConfiguration vast = (MNGVastConfiguration) new VastParser().performRequest(base + "/vast/inline.xml", builder(640, 360));

        assertEquals(base + "/media/small.mp4", vast.getMediaFile().getUrl());
        assertFalse(vast.getMediaFile().isVpaid());
        // Durations are in milliseconds, so 15500 is fifteen and a half seconds taken from the
        // document's Duration element.
        assertEquals(Integer.valueOf(15500), vast.getDuration());
        assertEquals("https://advertiser.example/landing", vast.getClickThroughUrl());
        assertEquals(Arrays.asList(base + "/inline/start"), urls(vast.getPlayTrackers()));
        assertEquals(Arrays.asList(base + "/inline/close"), urls(vast.getCloseTrackers()));
        // Pause trackers keep their repeatable flag, which lets them fire on every pause.
        assertTrue(vast.getPauseTrackers().get(0).isRepeatable());
        assertEquals(Integer.valueOf(5000), vast.getProgressOffset());
        assertEquals(base + "/companion/portrait.jpg", vast.getPortraitCompanion().getResource().getContent());
        assertEquals(480, vast.getPortraitCompanion().getHeight());
        assertEquals(Arrays.asList(base + "/companion/portrait/click"), urls(vast.getPortraitCompanion().getClickTrackers()));
        assertEquals("https://advertiser.example/companion", vast.getLandscapeCompanion().getClickThroughUrl());
        assertEquals(base + "/omid/verify.js", vast.getVerification().getScriptUrl());
        assertEquals("vendor.example-omid", vast.getVerification().getVendor());
    }

    @Test
    public void onlyAVpaidFileIsChosenWhenNoVideoFits() throws Exception {
        // Neither file is a playable video type, so the choice falls to the VPAID JavaScript file.
        String xml = "<VAST version=\"2.0\"><Ad><InLine><Creatives><Creative><Linear><Duration>00:01:00</Duration>"
                + "<MediaFiles><MediaFile type=\"video/x-flv\">http://x/a.flv</MediaFile>"
                + "<MediaFile type=\"application/javascript\" apiFramework=\"VPAID\">http://x/v.js</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        MNGVastConfiguration vast = new VastParser().parseVast(xml, builder(320, 480));
        assertTrue(vast.getMediaFile().isVpaid());
        // 00:01:00 parses as one minute, 60 * 1000 = 60000 ms.
        assertEquals(Integer.valueOf(60000), vast.getDuration());
    }

    @Test
    public void wrapperChainMergesTheTrackersOfEveryLevel() throws Exception {
        MNGVastConfiguration vast = (MNGVastConfiguration) new VastParser().performRequest(base + "/vast/wrapper.xml", builder(640, 360));

        assertEquals(base + "/media/small.mp4", vast.getMediaFile().getUrl());
        // The inline ad's trackers come first, then those of the wrapper that pointed to it, so
        // the expected lists keep that order.
        assertEquals(Arrays.asList(base + "/inline/start", base + "/wrapper/start"), urls(vast.getPlayTrackers()));
        assertEquals(Arrays.asList(base + "/inline/click", base + "/wrapper/click"), urls(vast.getClickTrackers()));
        // the wrapper's error tracker is kept for playback errors
        assertEquals(Arrays.asList(base + "/wrapper/error?code=[ERRORCODE]"), urls(vast.getErrorTrackers()));
        // Companions found in the inline document survive the merge with the wrapper.
        assertTrue(vast.hasCompanionAds());
    }

    @Test
    public void brokenDocumentBehindAWrapperPingsItsErrorTrackerWithCode100() throws Exception {
        // A wrapper whose target document cannot be parsed makes performRequest return null rather
        // than throw.
        assertNull(new VastParser().performRequest(base + "/vast/wrapper-broken.xml", builder(640, 360)));
        // The wrapper's error URL is pinged with its ERRORCODE macro replaced by 100.
        assertTrue(awaitCalls("/wrapper/error?code=100").contains("/wrapper/error?code=100"));
    }

    @Test
    public void trackerDispatcherExpandsMacrosAndPingsRepeatableTrackersEachTime() throws Exception {
        // One non-repeatable tracker carrying every macro and one repeatable tracker carrying only
        // the playhead; the boolean is the repeatable flag.
        MNGTracker once = new MNGTracker(base + "/t/once?e=[ERRORCODE]&p=[CONTENTPLAYHEAD]&a=[ASSETURI]&c=[CACHEBUSTING]&ts=[TIMESTAMP]", false);
        MNGTracker pause = new MNGTracker(base + "/t/pause?p=[CONTENTPLAYHEAD]", true);
        List<MNGTracker> trackers = Arrays.asList(once, pause);

        // The playhead is in ms: 3723456 is 3723 s plus 456 ms, and 3723 s is 1 h, 2 min and 3 s,
        // giving 01:02:03.456; this error code expands to 400.
        TrackerDispatcher.getInstance().dispatchTrackers(trackers, VastErrorCode.VAST_LINEAR_AD_ERROR, 3723456, "asset.mp4", context);
        // The second dispatch passes no error code and 1500 ms, which expands to 00:00:01.500; the
        // non-repeatable tracker must not fire again.
        TrackerDispatcher.getInstance().dispatchTrackers(trackers, null, 1500, "asset.mp4", context);

        // Waits only for the two pause pings, since the once tracker is expected to fire a single
        // time.
        List<String> calls = awaitCalls("/t/pause?p=01:02:03.456", "/t/pause?p=00:00:01.500");
        List<String> onceCalls = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith("/t/once")) {
                onceCalls.add(call);
            }
        }
        assertEquals(1, onceCalls.size());
        // Cache busting expands to eight digits and the timestamp to a UTC time with milliseconds;
        // passing the call as the message shows the real URL on failure.
        assertTrue(onceCalls.get(0), onceCalls.get(0).matches(
                "/t/once\\?e=400&p=01:02:03\\.456&a=asset\\.mp4&c=\\d{8}&ts=\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        assertTrue(calls.contains("/t/pause?p=01:02:03.456"));
        assertTrue(calls.contains("/t/pause?p=00:00:01.500"));
    }
}
