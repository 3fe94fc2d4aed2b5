/*
 * Base for full-screen ad activities: subclasses supply getAdView, and onCreate reads the static
 * response and event key and finishes at once if there is no response. Otherwise it wraps the view
 * in an AdOverlayLayout whose close button ends the activity. The close button is either hidden,
 * when skipping is enabled or the format is video, or shown after a countdown, and an optional
 * auto close finishes the activity after a delay. Subclasses report completion and clicks through
 * the notify methods, and onDestroy always broadcasts both close events.
 */
package com.soltebex.sdk.perf.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltebex.sdk.perf.interstitial.MNGInterstitialAd;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.CreativeFormat;
import com.soltebex.sdk.perf.util.RewardEvent;
import com.soltebex.sdk.perf.view.AdOverlayLayout;

/**
 * Full-screen host of the shared response: the ad view under a close button with a countdown, an
 * optional auto close, and the events sent back to the ad that started it.
 */
public abstract class BaseAdActivity extends Activity {

    protected MNGRequestAdResponse mAdResponse;
    protected AdOverlayLayout mCloseableContainer;
    private String eventKey;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so that cancelAutoClose can remove this same instance from the handler.
     */
    private final Runnable autoClose = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public abstract View getAdView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdResponse = MNGInterstitialAd.sharedResponse;
        eventKey = MNGInterstitialAd.sharedEventKey;
        // With no response nothing is built, but the event key is already read, so onDestroy still
        // broadcasts the close events.
        if (mAdResponse == null) {
            finish();
            return;
        }
        mCloseableContainer = new AdOverlayLayout(this, mAdResponse.getTargetUrl(), mAdResponse.getClosePosition(), false);
        mCloseableContainer.setCloseListener(new AdOverlayLayout.CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        // getAdView is called after mAdResponse is set, so subclasses can build their view from
        // it.
        mCloseableContainer.addView(getAdView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mCloseableContainer);
        // a video gets its countdown once it shows
        if (mAdResponse.isSkipEnabled() || mAdResponse.getFormatValue() == CreativeFormat.VIDEO) {
            // Hidden here, and a subclass reveals it later with showInterstitialCloseButton or
            // startCloseCountdown.
            mCloseableContainer.setCloseVisible(false);
        } else {
            startCloseCountdown();
        }
        // autoclose is in seconds, as the other delays of the response
        if (mAdResponse.getAutoclose() > 0) {
            // For example, an autoclose of 15 posts finish after 15000 ms, while 0 or less never
            // closes the activity on its own.
            handler.postDelayed(autoClose, mAdResponse.getAutoclose() * 1000L);
        }
    }

    /**
     * Shows the close button once the response's close delay has run down.
     */
    protected void startCloseCountdown() {
        mCloseableContainer.startCountdown(mAdResponse.getCloseAppearanceDelay(), null);
    }

    protected void cancelAutoClose() {
        handler.removeCallbacks(autoClose);
    }

    protected void hideInterstitialCloseButton() {
        mCloseableContainer.hideCloseButton();
    }

    protected void showInterstitialCloseButton() {
        mCloseableContainer.setCloseVisible(true);
    }

    protected void notifyAdCompleted() {
        send(RewardEvent.REWARD_ACTION_COMPLETED);
    }

    protected void notifyAdClicked() {
        send(RewardEvent.CLICK);
        send(RewardEvent.ACTION_CLICKED);
    }

    private void send(RewardEvent event) {
        // Without an event key nothing is broadcast, but the activity still runs.
        if (eventKey != null) {
            Intent intent = new Intent(eventKey);
            intent.putExtra("message", event);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending auto close keeps a delayed finish from running after the activity
        // is destroyed.
        cancelAutoClose();
        // interstitial and rewarded ads each listen for their own close event
        send(RewardEvent.COMPLETE);
        send(RewardEvent.INTER_CLOSED);
        super.onDestroy();
    }
}
