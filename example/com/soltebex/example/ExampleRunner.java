/*
 * Starts an AdServerStub that serves the stubs/adserver directory, points AdConfig.adServerUrl at
 * it and builds ExampleActivity under Robolectric. It then drives the main looper in short steps
 * until the banner is in its slot and an activity start for the interstitial has been seen. It
 * opens that activity, taps its close button and waits for impression calls to reach the server.
 * Everything is printed to standard output, and AdConfig.adServerUrl, a static, is reset at the
 * end.
 */
package com.soltebex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import com.soltebex.config.AdConfig;
import com.soltebex.sdk.perf.view.AdOverlayLayout;
import com.soltebex.stub.AdServerStub;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: plays Android and the user for ExampleActivity under Robolectric, against the stand-in
 * ad server, and prints what happened. Kept out of the normal test run; see README "Run the example".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    /**
     * Index of the next ExampleActivity log item to print; printLog advances it, so each line is
     * printed once across calls.
     */
    private int printed;

    @Test
    public void run() throws Exception {
        AdServerStub server = new AdServerStub(new File("stubs/adserver"), 0);
        server.start();
        // Set before the activity is built, because onCreate starts both loads.
        AdConfig.adServerUrl = server.getAdUrl();
        System.out.println("ad server: " + server.getAdUrl());

        // setup runs create, start, resume and visible, so onCreate's ad requests are already
        // under way when get returns.
        ActivityController<ExampleActivity> app = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = app.get();
        // Robolectric leaves the window hidden: show it
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // the ad requests run on worker threads: run the main looper until the banner is in and the interstitial asked to start
        Intent started = null;
        // Up to 250 steps of at least 20 ms each, about 5 s or more. The loop ends early only once
        // an activity start has been seen and the slot has a child.
        for (int i = 0; i < 250 && (started == null || activity.bannerSlot.getChildCount() == 0); i++) {
            step();
            // getNextStartedActivity consumes the intent, so the first non-null one is kept and
            // not asked for again.
            started = started != null ? started : shadowOf(activity).getNextStartedActivity();
        }
        printLog();
        // Null when the loop ran out before the banner arrived, which prints "none".
        View banner = activity.bannerSlot.getChildAt(0);
        System.out.println("banner view: " + (banner == null ? "none"
                : banner.getClass().getName() + ", " + banner.getWidth() + "x" + banner.getHeight() + " px"));

        // Skipped when no activity start was seen within the 250 steps.
        if (started != null) {
            // The class to build comes from the intent's component, so whichever activity the
            // interstitial started is the one driven here.
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> ad = Robolectric.buildActivity(type, started).setup();
            System.out.println("interstitial activity opened: " + type.getName());
            // the user taps close once its countdown has run down
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The next line assumes that the content view's first child is an AdOverlayLayout; the
            // cast throws otherwise.
            ViewGroup content = ad.get().findViewById(android.R.id.content);
            ((AdOverlayLayout) content.getChildAt(0)).getCloseButton().performClick();
            System.out.println("interstitial activity finishing after the close tap: " + ad.get().isFinishing());
            // The interstitial activity is torn down before the impression polling, and the idle
            // lets its teardown callbacks run.
            ad.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the trackers are called from worker threads too
        List<String> impressions = List.of();
        // Stops once two recorded calls start with /imp, or after 100 steps.
        for (int i = 0; i < 100 && impressions.size() < 2; i++) {
            step();
            impressions = server.getCalls().stream().filter(call -> call.startsWith("/imp")).collect(Collectors.toList());
        }
        printLog();
        System.out.println("impression URLs received: " + impressions);

        app.pause().stop().destroy();
        server.stop();
        // Reset so that the static URL does not outlive the server.
        AdConfig.adServerUrl = null;
    }

    private void step() throws InterruptedException {
        // Runs everything queued on the main looper, then sleeps so that worker threads can post
        // their results before the next idle.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /** Prints the app's log lines not printed yet. */
    private void printLog() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(ExampleActivity.TAG);
        for (; printed < items.size(); printed++) {
            System.out.println("app: " + items.get(printed).msg);
        }
    }
}
