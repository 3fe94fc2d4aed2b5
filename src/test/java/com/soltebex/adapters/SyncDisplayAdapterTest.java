/*
 * Checks that a SyncDisplayAdapter built from a parameter map reports its outcome through its sync
 * listener. A started client yields a match-parent FrameLayout, and that layout gains its overlay
 * child once an audio buffer is processed. A start with no apiUrl fails with an
 * MAdvertiseException and leaves SyncClient stopped. The listener records every callback in events
 * in call order, so index 0 is always the first callback of the test.
 */
package com.soltebex.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltebex.exceptions.MAdvertiseException;
import com.soltebex.listener.MNGSyncListener;
import com.soltebex.util.MNGPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.sync.syncdisplay.SyncClient;

@RunWith(RobolectricTestRunner.class)
public class SyncDisplayAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds the view passed to syncDidLoad or the exception passed to syncDidFail, in the order
     * the adapter reports them.
     */
    private final List<Object> events = new ArrayList<>();

    @After
    public void tearDown() {
        // SyncClient.stop() is static, so the client's state outlives each adapter; stopping it
        // here keeps the second test's isStarted() check from seeing a client left running by the
        // first.
        SyncClient.stop();
    }

    private SyncDisplayAdapter adapter(String apiUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", "app");
        params.put("apiUrl", apiUrl);
        params.put("bufferInjection", "1");
        // The adapter gets a Handler on the main looper, so work it posts there only runs when a
        // test idles that looper.
        SyncDisplayAdapter adapter = new SyncDisplayAdapter(params, activity, new Handler(Looper.getMainLooper()), 5000);
        adapter.setSyncListener(new MNGSyncListener() {
            public void syncDidLoad(View view) { events.add(view); }
            public void syncDidFail(Exception e) { events.add(e); }
        });
        return adapter;
    }

    @Test
    public void loadSyncReportsFullSizeLayoutThatShowsTheOverlayOnAudio() {
        SyncDisplayAdapter adapter = adapter("http://127.0.0.1/sync");
        assertTrue(adapter.loadSync(new MNGPreference()));
        FrameLayout layout = (FrameLayout) events.get(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().height);
        // Processing a buffer is what brings the overlay up; before this call the reported layout
        // is expected to be empty.
        adapter.processSyncAudioBuffer(new byte[] {1, 2});
        // The overlay child is added through the main looper, so without idling here the child
        // count would still read 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void failedStartReportsSyncDidFail() {
        // A null apiUrl makes loadSync return false and report the failure instead of throwing.
        assertFalse(adapter(null).loadSync(new MNGPreference()));
        assertTrue(events.get(0) instanceof MAdvertiseException);
        assertFalse(SyncClient.isStarted());
    }
}
