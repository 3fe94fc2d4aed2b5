/*
 * Banner ad view that requests its ad, shows the result through runnables posted on the main
 * looper, then keeps it fresh. scheduleRefresh arms a one-shot Timer whose RefreshTask requests
 * again with silent true, so refreshes chain one at a time. The visible flag, set from window
 * visibility, and a screen receiver registered while attached decide when a timer may be pending.
 * destroy tears down the content, request, timer and web view and clears the listener and
 * response.
 */
package com.soltebex.sdk.perf.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.soltebex.sdk.perf.base.BaseBannerView;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdStorage;
import com.soltebex.sdk.perf.util.AdWebView;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.MNGAdSize;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Banner that loads an ad and then refreshes it on a timer while its window is visible.
 */
public class BannerView extends BaseBannerView implements MNGAd {
    /**
     * Creative and web views owned by this banner, both released by destroy.
     */
    AdContentView contentView;
    AdWebView webView;

    Context context;
    Handler handler;
    /**
     * Written when the window visibility changes and read by the screen receiver before it touches
     * the timer.
     */
    boolean visible;
    MNGAdListener listener;
    /**
     * The last ad response, read by applyAdSize, scheduleRefresh and getAdHeight and nulled by
     * destroy.
     */
    MNGRequestAdResponse response;

    /**
     * Only touched inside the synchronized scheduleRefresh and cancelRefresh.
     */
    private Timer refreshTimer;
    /**
     * The requested size, which also decides whether large and rich formats are asked for.
     */
    private MNGAdSize adSize;

    /**
     * The post* helpers move callbacks from request and timer threads onto the main looper.
     */
    static void postError(BannerView adView, Exception exception) {
        adView.handler.post(new ErrorNotifier(adView, exception));
    }

    static void postShowAd(BannerView adView, boolean _silent) {
        adView.handler.post(new ShowAdTask(adView, _silent));
    }

    static void postLoaded(BannerView adView) {
        adView.handler.post(new LoadedNotifier(adView));
    }

    static void postClicked(BannerView adView) {
        adView.handler.post(new ClickNotifier(adView));
    }

    /**
     * A max size of 0 means MATCH_PARENT (-1). Other values go through DensityUtils.dpToPx and are
     * truncated to int. Assumes response is not null.
     */
    static void applyAdSize(BannerView adView) {
        int width;
        int height;
        int rawWidth = adView.response.getMaxWidth();
        if (rawWidth == 0) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            width = (int) DensityUtils.dpToPx(rawWidth, adView.getContext());
        }
        int rawHeight = adView.response.getMaxHeight();
        if (rawHeight == 0) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            height = (int) DensityUtils.dpToPx(rawHeight, adView.getContext());
        }
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        if (params == null) {
            // Creates layout params when the view has none yet; otherwise the existing ones are
            // changed in place.
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        // setLayoutParams is called even when the object was changed in place, so the view
        // requests a layout with the new size.
        adView.setLayoutParams(params);
    }

    /**
     * One-shot timer: each request result schedules the next one. getRefresh() is the delay in
     * milliseconds given to Timer.schedule, and values of 0 or less turn refresh off.
     */
    final synchronized void scheduleRefresh() {
        if (refreshTimer != null) {
            // Cancels any pending timer so that only one refresh is ever queued.
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // With no response yet, or a refresh of 0 or less, the old timer is still cancelled and
        // none replaces it.
        if (response != null && response.getRefresh() > 0) {
            int interval = response.getRefresh();
            TimerTask task = new RefreshTask(this);
            // A fresh Timer is needed because a cancelled java.util.Timer cannot schedule again.
            refreshTimer = new Timer();
            // For example, a getRefresh() of 30000 runs RefreshTask once, after 30 seconds.
            refreshTimer.schedule(task, interval);
        }
    }

    private synchronized void cancelRefresh() {
        // Timer.cancel drops a pending task and ends the timer thread, but a task already running
        // still finishes.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * May run on the Timer thread during a refresh.
     */
    private void requestAd(boolean silent) {
        if (requestTask != null) {
            // Only one request is in flight; a newer one cancels the older one.
            requestTask.cancel();
        }
        // The stored banner ad id goes into every request, including silent refreshes.
        AdStorage storage = new AdStorage(getContext());
        String adId = storage.getBannerAdId();
        MNGRequestBuilder builder = new MNGRequestBuilder(getContext(), publisherId, adId);
        // Each targeting value is added only when it is set.
        if (location != null) {
            builder.setLatitude(location.getLatitude());
            builder.setLongitude(location.getLongitude());
        }
        if (gender != null) {
            builder.setGender(gender);
        }
        if (age != null) {
            builder.setAge(age);
        }
        if (adSize != null) {
            builder.setSize(adSize.getWidth(), adSize.getHeight());
        }
        if (keyword != null) {
            builder.setKeywords(keyword);
        }
        // larger formats are only requested when the ad area is big enough
        if (adSize != null && adSize.getWidth() >= 267 && adSize.getHeight() >= 150) {
            // For example, 300×250 enables both, while 320×50 does not because its height is under
            // 150.
            builder.enableLargeFormats();
            builder.enableRichFormats();
        }
        // Banner mode is always set, after all targeting fields.
        builder.setBannerMode();
        // silent is false from loadAd and true from RefreshTask, and is passed to the callback
        // that handles the result.
        AdRequestTask.RequestListener listener = new AdRequestCallback(this, silent);
        requestTask = new AdRequestTask(builder, listener);
        requestTask.start();
    }

    /**
     * A refresh is paused while the screen is off and resumed once the user unlocks. In both cases
     * it only acts while the window is visible.
     */
    private void registerScreenReceiver() {
        // A new receiver object is made on each attach, and the field holds the one that
        // onDetachedFromWindow unregisters.
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    if (visible) {
                        // Screen off drops the pending refresh, so nothing is requested while the
                        // screen is off.
                        cancelRefresh();
                    }
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    if (visible) {
                        // Unlocking arms a full new interval rather than resuming the time that
                        // was left.
                        scheduleRefresh();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on every attach and unregistered on detach.
        getContext().registerReceiver(screenReceiver, filter);
    }

    public BannerView(Context context, String publisherId, MNGAdSize size) {
        super(context, publisherId, size);
        this.context = context;
        // The size is saved here, before any request, because requestAd reads it.
        this.adSize = size;
        // Main-looper handler so that listener callbacks and view changes run on the UI thread.
        handler = new Handler(context.getMainLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerScreenReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Unregistering throws if the receiver was never registered; that is swallowed so
            // detach always completes.
            getContext().unregisterReceiver(screenReceiver);
        } catch (Exception exception) {
            // ignore
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The visible flag gates every later reschedule, from callbacks and from the screen
        // receiver.
        if (visibility == View.VISIBLE) {
            // Becoming visible arms a refresh only if a response already exists; before the first
            // load scheduleRefresh does nothing.
            visible = true;
            scheduleRefresh();
        } else {
            visible = false;
            // A hidden window loses its pending refresh, so a banner that is not shown sends no
            // requests.
            cancelRefresh();
        }
    }

    public MNGRequestAdResponse getResponse() {
        return response;
    }

    public void setListener(MNGAdListener _listener) {
        this.listener = _listener;
    }

    /**
     * Needs a loaded response; response is null before loading and after destroy.
     */
    public int getAdHeight() {
        return response.getMaxHeight();
    }

    /**
     * Stops the content, the request and the timer first, then detaches. The listener and response
     * are cleared so that runnables still queued find nothing to act on.
     */
    @Override
    public void destroy() {
        if (contentView != null) {
            contentView.destroy();
            contentView = null;
        }
        if (requestTask != null) {
            requestTask.cancel();
        }
        cancelRefresh();
        // Removes itself from its parent so the hosting layout no longer holds or lays out this
        // view.
        if ((getParent()) != null && getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);

        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        listener = null;
        response = null;
    }

    @Override
    public void loadAd() {
        // A load started by the caller is not silent.
        requestAd(false);
    }

    /**
     * Runs on the Timer's own thread. It requests with silent true.
     */
    private class RefreshTask extends TimerTask {
        private final BannerView adView;

        RefreshTask(BannerView adView) {
            this.adView = adView;
        }

        @Override
        public void run() {
            // requestAd runs here on the Timer thread, and this task does not schedule itself
            // again.
            adView.requestAd(true);
        }
    }
}
