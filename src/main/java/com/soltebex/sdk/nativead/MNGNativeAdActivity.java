/*
 * A full-screen native interstitial that reads static state the launcher must set before starting
 * it. onCreate decodes the icon and screenshot from file paths in the intent's "bundle_ad_extra"
 * bundle and builds NativeAdLayout with this activity as its AdEventListener. Clicks and closes
 * reported by the layout become broadcasts. finish sends the close event exactly once, and
 * onDestroy releases the impression web view.
 */
package com.soltebex.sdk.nativead;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltebex.sdk.appsfire.banner.NativeAdLayout;
import com.soltebex.sdk.appsfire.g.AdEventListener;
import com.soltebex.sdk.appsfire.i.AdImageUtils;
import com.soltebex.sdk.perf.interstitial.MNGInterstitialAd;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdWebView;
import com.soltebex.sdk.perf.util.RewardEvent;

/**
 * The full-screen activity of a native interstitial: shows the shared response in a
 * NativeAdLayout with the cached images, fires its impressions and broadcasts clicks and the
 * close to the launcher (action MNGInterstitialAd.sharedEventKey, extra "message").
 */
public class MNGNativeAdActivity extends Activity implements AdEventListener {

    private String eventKey;
    private boolean closeSent;
    private AdWebView mImpressionWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static fields are read once here, so a later ad set by the launcher does not change
        // a running activity.
        eventKey = MNGInterstitialAd.sharedEventKey;
        MNGRequestAdResponse response = MNGInterstitialAd.sharedResponse;

        // Paths of images already downloaded to files, which decodeSampledBitmap scales toward the
        // requested size.
        Bundle paths = getIntent().getBundleExtra("bundle_ad_extra");
        // The icon targets a 120 dp square, converted to pixels.
        int iconSize = AdImageUtils.dpToPx(120, this);
        Bitmap iconBitmap = AdImageUtils.decodeSampledBitmap(this, paths.getString("icon"), iconSize, iconSize);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The screenshot targets the screen width at a 9:16 height. For example, 1080 px wide
        // gives 1080 × 0.5625 = 607.5, which is truncated to 607 px.
        Bitmap mainBitmap = AdImageUtils.decodeSampledBitmap(this, paths.getString("screenshot"), width, (int) (width * 0.5625F));

        setContentView(new NativeAdLayout(this, response, iconBitmap, mainBitmap, this));

        // A null response still gets the layout but fires no impressions.
        if (response != null) {
            response.fireUrlImpressions();
            mImpressionWebView = new AdWebView(this);
            mImpressionWebView.loadMarkup(response);
        }
    }

    @Override
    public void onAdClicked() {
        sendEvent(RewardEvent.CLICK);
    }

    @Override
    public void onAdClosed() {
        // Closing goes through finish so that the close broadcast is sent.
        finish();
    }

    /**
     * Every way out (the No button, Back, a missing response) reports the close once.
     */
    @Override
    public void finish() {
        // finish can run more than once, and the flag keeps COMPLETE from being broadcast twice.
        if (!closeSent) {
            closeSent = true;
            sendEvent(RewardEvent.COMPLETE);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (mImpressionWebView != null) {
            mImpressionWebView.destroy();
            mImpressionWebView = null;
        }
        super.onDestroy();
    }

    private void sendEvent(RewardEvent event) {
        // The action is the launcher's event key, so only receivers registered for that key get
        // these events.
        Intent intent = new Intent(eventKey);
        intent.putExtra("message", event);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
