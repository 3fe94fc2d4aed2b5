/*
 * Builds a vertical layout that holds one FrameLayout slot, then creates two PerfAdapter
 * instances, one for a banner and one for an interstitial, with this activity as the listener of
 * each. Results come back through the listener methods below. A loaded banner view goes into the
 * slot, and a loaded interstitial is displayed at once, with the outcome logged under TAG.
 * onDestroy releases both adapters. bannerSlot and TAG are package-visible because ExampleRunner
 * reads them.
 */
package com.soltebex.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.soltebex.adapters.PerfAdapter;
import com.soltebex.listener.*;
import com.soltebex.util.*;
import java.util.HashMap;

/** An app's screen: a banner in a slot of its layout, and an interstitial shown as soon as it has loaded. */
public class ExampleActivity extends Activity implements MNGBannerListener, MNGInterstitialListener {
    /**
     * Package-visible so that ExampleRunner can pick out this activity's log lines by tag.
     */
    static final String TAG = "Example";
    /**
     * Filled in bannerDidLoad; ExampleRunner polls its child count to tell whether the banner has
     * arrived.
     */
    FrameLayout bannerSlot;
    private PerfAdapter banner;
    private PerfAdapter interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        bannerSlot = new FrameLayout(this);
        layout.addView(bannerSlot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        // Each listener is set before its create call, so a result delivered right away still
        // finds a listener.
        banner = adapter("banner-1", AdType.SolteBexTypeBanner);
        banner.setBannerListener(this);
        banner.createBanner(new MNGFrame(320, 50), null);
        interstitial = adapter("inter-1", AdType.SolteBexTypeInterstitial);
        interstitial.setInterstitialListener(this);
        interstitial.createInterstitial(null, false);
    }

    /** An adapter for the placement, with a 5 s load timeout. */
    private PerfAdapter adapter(String placement, AdType type) {
        // Each call builds its own map and handler, so the two adapters share no parameters; the
        // placement goes in under the key "s".
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("s", placement);
        PerfAdapter adapter = new PerfAdapter(parameters, this, new Handler(Looper.getMainLooper()), 5000);
        adapter.setAdType(type);
        return adapter;
    }

    @Override
    public void bannerDidLoad(View view, int height) {
        Log.i(TAG, "banner loaded, " + height + " dp high");
        // The view is added with the slot's default layout params; the reported height is only
        // logged.
        bannerSlot.addView(view);
    }

    @Override
    public void bannerDidFail(Exception exception) {
        Log.i(TAG, "banner failed: " + exception);
    }

    @Override
    public void bannerResize(MNGFrame frame) {
    }

    @Override
    public void interstitialDidLoad() {
        // The display happens inside the load callback, and its boolean result is only written to
        // the log.
        Log.i(TAG, "interstitial loaded, shown: " + interstitial.displayInterstitial());
    }

    @Override
    public void interstitialDidFail(Exception exception) {
        Log.i(TAG, "interstitial failed: " + exception);
    }

    @Override
    public void interstitialDisappear() {
        Log.i(TAG, "interstitial closed");
    }

    @Override
    protected void onDestroy() {
        // Both adapters are released before super.onDestroy tears the activity down.
        banner.releaseMemory();
        interstitial.releaseMemory();
        super.onDestroy();
    }
}
