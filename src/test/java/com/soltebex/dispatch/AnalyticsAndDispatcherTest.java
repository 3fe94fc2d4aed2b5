/*
 * Runs the analytics and dispatcher code against an AnalyticsServerStub, which records every POST
 * and answers with an interval of SERVER_INTERVAL. setUp points AdConfig's dispatcher and
 * analytics URLs at the stub and stores key-1 as the base URL key, so posted paths end in that
 * key. The tests cover counted outcomes flushed by AnalyticsManager, a payload that
 * AnalyticsSendThread queues and MNGAnalyticsService delivers, and dispatcher answers that either
 * fail or configure modules. Network work runs on other threads, so the tests poll with short
 * sleeps.
 */
package com.soltebex.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.soltebex.config.AdConfig;
import com.soltebex.modules.ModuleRegistry;
import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.stub.AnalyticsServerStub;
import com.soltebex.util.AnalyticsPrefs;
import com.soltebex.util.AnalyticsSessionManager;
import com.soltebex.util.HttpResponse;
import com.soltebex.util.analytics.AnalyticsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndDispatcherTest {

    /**
     * Interval the stub sends back after a post; the first test waits until the manager has stored
     * this value.
     */
    private static final long SERVER_INTERVAL = 30;
    private Application app;
    private AnalyticsServerStub server;
    private AnalyticsPrefs prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AnalyticsServerStub(new File("stubs/dispatcher"), SERVER_INTERVAL);
        // The AdConfig fields are static, so every request made later in this JVM goes to the stub
        // until another setUp overwrites them.
        AdConfig.dispatcherUrl = server.baseUrl();
        AdConfig.analyticsUrl = server.baseUrl() + "adrequest-adn/";
        prefs = new AnalyticsPrefs(app);
        prefs.setBaseUrl("key-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AnalyticsServerStub.Received awaitPost() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, then insists that exactly one post arrived; a
        // second post fails the test instead of being ignored.
        for (int i = 0; i < 100 && server.received().isEmpty(); i++) Thread.sleep(50);
        assertEquals(1, server.received().size());
        return server.received().get(0);
    }

    @Test
    public void countedOutcomesAreSyncedClearedAndTheIntervalStored() throws Exception {
        // -1 differs from SERVER_INTERVAL, so the wait further down can only end once a response
        // has stored the new interval.
        prefs.setLastSyncInterval(-1);
        AnalyticsManager manager = AnalyticsManager.getInstance();
        manager.setPendingData("home", "perf", 1);
        // After the pending entry is confirmed, one post is expected, carrying placement home and
        // event perf with p 1, s 2 and count n 1.
        manager.confirmPendingData(app, "home", "perf", 1, 2);

        AnalyticsServerStub.Received post = awaitPost();
        // The path is the stub's base path, then adrequest-adn/, then the key-1 key stored in
        // setUp.
        assertEquals("/v3.4.0/adrequest-adn/key-1", post.path);
        JSONObject placement = new JSONArray(post.body).getJSONObject(0);
        assertEquals("home", placement.getString("p"));
        assertEquals(1, placement.getInt("n"));
        JSONObject event = placement.getJSONArray("e").getJSONObject(0);
        assertEquals("perf 1 2 1", event.getString("a") + " " + event.getInt("p") + " "
                + event.getInt("s") + " " + event.getInt("n"));
        // Storing the interval happens after the post is received, so this polls again, up to
        // about 5 s, before asserting it.
        for (int i = 0; i < 100 && manager.getLastSyncInterval(app) != SERVER_INTERVAL; i++) Thread.sleep(50);
        assertEquals(SERVER_INTERVAL, manager.getLastSyncInterval(app));
        assertEquals(0, manager.getPendingCount(app));
    }

    @Test
    public void queuedPayloadIsDeliveredByTheService() throws Exception {
        // With this sync interval set, the thread is expected to hand the payload to
        // MNGAnalyticsService rather than post it itself, which the empty received list and the
        // started-service intent below confirm.
        prefs.setSyncInterval(60);
        AnalyticsSendThread thread = new AnalyticsSendThread(AnalyticsSessionManager.getInstance(),
                context -> new JSONObject().put("event", "open"), app);
        thread.start();
        thread.join();
        assertTrue(server.received().isEmpty());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MNGAnalyticsService.class.getName(), started.getComponent().getClassName());

        ServiceController<MNGAnalyticsService> service =
                Robolectric.buildService(MNGAnalyticsService.class, started).create().startCommand(0, 1);
        try {
            assertEquals("[{\"event\":\"open\"}]", awaitPost().body);
            // The stored analytics are cleared after delivery, so this waits for the empty string
            // before asserting it.
            for (int i = 0; i < 100 && !prefs.getStoredAnalytics().isEmpty(); i++) Thread.sleep(50);
            assertEquals("", prefs.getStoredAnalytics());
        } finally {
            // Destroying the service in finally runs even when an assertion fails, so no live
            // service is left for later tests.
            service.destroy();
        }
    }

    private Object loadDispatcher(String endpoint) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> result = new AtomicReference<>();
        // Whichever callback runs counts the latch down; the AtomicReference carries the exception
        // or the body from the callback thread to the test thread.
        new DispatcherRequest(app, endpoint, null).load(new DispatcherRequest.DispatcherListener() {
            @Override
            public void onError(Exception exception) {
                result.set(exception);
                done.countDown();
            }

            @Override
            public void onResponse(HttpResponse httpResponse, String endpoint) {
                result.set(httpResponse.getBody());
                done.countDown();
            }
        });
        // Fails the test if no callback arrives within 5 s rather than returning a null result.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void nonJsonDispatcherAnswerReachesTheError() throws Exception {
        // The stub's broken endpoint answers with something that is not JSON, so onError must
        // receive it and the result is an exception, not a body.
        assertTrue(loadDispatcher("broken") instanceof Exception);
    }

    @Test
    public void dispatcherDataConfiguresEachModuleOnce() throws Exception {
        // Location permission is granted before the registry starts, so the location module is
        // able to start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The raw dispatcher body is stored in prefs before init, so ModuleRegistry configures its
        // modules from it.
        prefs.setDispatcherData((String) loadDispatcher("modules"));
        ModuleRegistry registry = ModuleRegistry.getInstance();
        registry.init(app);
        registry.setDebug(true);

        List<ShadowLog.LogItem> retency = ShadowLog.getLogsForTag("RetencySDK");
        // Counting the matching log lines checks that the module was configured once and not again
        // on a later step.
        assertEquals(1, retency.stream().filter(item -> item.msg.startsWith("call retency-1")).count());
        // setDebug(true) must reach the module after its configuration, so its log line is the
        // last one for the tag.
        assertEquals("debug true", retency.get(retency.size() - 1).msg);
        long starts = ShadowLog.getLogsForTag("MadvertiseLocation").stream()
                .filter(item -> item.msg.equals("start location-app consent 1")).count();
        assertEquals(1, starts);
    }
}
