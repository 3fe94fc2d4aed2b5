/*
 * Tests AdRequestTask against the local ad server. The values set on an MNGRequestBuilder must
 * appear as request parameters, and the parsed MNGRequestAdResponse must carry the ad's fields
 * with macros expanded. An unknown placement must reach onTaskFailed, and a cancelled task must
 * call neither listener method. load turns the asynchronous callback into a return value through a
 * blocking queue.
 */
package com.soltebex.sdk.perf.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.soltebex.sdk.perf.util.CreativeFormat;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.stub.AdServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTaskTest extends AdServerTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /** Starts the task and waits for its one callback: a response or an exception. */
    private Object load(MNGRequestBuilder builder, boolean cancel) throws InterruptedException {
        // A queue lets the callback thread hand its result to the test thread; poll returns null
        // if nothing arrives in time.
        final BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        AdRequestTask task = new AdRequestTask(builder, new AdRequestTask.RequestListener() {
            @Override
            public void onTaskFailed(Exception e) {
                result.add(e);
            }

            @Override
            public void onTaskSucceed(MNGRequestAdResponse response) {
                result.add(response);
            }
        });
        task.start();
        if (cancel) {
            // Cancels right after start, before the request can finish, so no result is expected.
            task.cancel();
        }
        // The cancelled case waits only 2 s because null is the expected answer; the others wait
        // up to 10 s for a real result.
        return result.poll(cancel ? 2 : 10, TimeUnit.SECONDS);
    }

    @Test
    public void bannerRequestSendsTheBuilderValuesAndGetsTheBannerAd() throws Exception {
        // The third argument reaches the server unchanged as the seenads parameter.
        MNGRequestBuilder builder = new MNGRequestBuilder(context, "banner-1", "seenad[7]=1700000000;");
        builder.setLatitude(48.5);
        builder.setGender(Gender.FEMALE);
        builder.setAge("33");
        builder.setSize(320, 50);
        builder.setKeywords("sport;k=v");
        builder.setBannerMode();

        MNGRequestAdResponse response = (MNGRequestAdResponse) load(builder, false);

        Map<String, String> sent = server.getLastRequest();
        // setBannerMode is what the server sees as type banner.
        assertEquals("banner", sent.get("type"));
        assertEquals("seenad[7]=1700000000;", sent.get("seenads"));
        assertEquals("48.5", sent.get("lat"));
        // Gender.FEMALE is sent as f.
        assertEquals("f", sent.get("gender"));
        assertEquals("33", sent.get("age"));
        assertEquals("320", sent.get("width"));
        assertEquals("sport;k=v", sent.get("keywords"));
        assertEquals(101, response.getAdId());
        // The server's answer for banner-1 is parsed into ad id 101, HTML format, a maximum height
        // of 50 and a refresh of 30000.
        assertEquals(CreativeFormat.HTML, response.getFormatValue());
        assertEquals(50, response.getMaxHeight());
        assertEquals(30000, response.getRefresh());
        // macros are expanded with the ad's own id and click URL
        String click = server.getBaseUrl() + "/click?ad=101";
        assertEquals(click, response.getUrlClick());
        assertEquals("<html><body><a href=\"" + click + "\">ad 101</a></body></html>", response.getContent());
    }

    @Test
    public void unknownPlacementFailsThroughOnTaskFailed() throws Exception {
        MNGRequestBuilder builder = new MNGRequestBuilder(context, "nowhere", null);
        builder.setBannerMode();
        // The server has no ad for this placement, so the task reports an exception instead of a
        // response.
        assertTrue(load(builder, false) instanceof Exception);
    }

    @Test
    public void cancelledTaskCallsNoListener() throws Exception {
        MNGRequestBuilder builder = new MNGRequestBuilder(context, "banner-1", null);
        builder.setBannerMode();
        assertNull(load(builder, true));
    }
}
