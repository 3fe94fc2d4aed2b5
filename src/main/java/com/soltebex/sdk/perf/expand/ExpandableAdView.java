/*
 * A FrameLayout that shows an ad web view inline and, for expand and resize, moves that view (or a
 * second web view loaded from a URL) into an overlay container attached to the window's root
 * layout, then moves it back on collapse. The state field gates every transition: expand runs only
 * from DEFAULT or RESIZED, resize rejects LOADING, HIDDEN, EXPANDED and interstitials, and
 * collapse steps EXPANDED or RESIZED back to DEFAULT and DEFAULT to HIDDEN. getActiveWebView
 * chooses which web view receives state, error and metrics events. An orientation requested while
 * expanded is saved on first change and restored on collapse. A configuration-change receiver
 * registered in loadAd refreshes metrics on rotation until destroy unregisters it and releases
 * both web views.
 */
package com.soltebex.sdk.perf.expand;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import com.soltebex.sdk.perf.omid.ViewSessionListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdPlacement;
import com.soltebex.sdk.perf.util.CornerPosition;
import com.soltebex.sdk.perf.util.CreativeFormat;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.OpenTarget;
import com.soltebex.sdk.perf.video.MNGVideoPlayerActivity;
import com.soltebex.sdk.perf.view.AdOverlayLayout;

import java.util.Map;

public class ExpandableAdView extends FrameLayout implements Expandable {

    /**
     * Overlay holding the ad while it is resized or expanded; its close button calls collapse. It
     * has no parent until expand or resize adds it to the root container, and collapse removes it
     * again.
     */
    private AdOverlayLayout container;
    /**
     * Inline web view built in loadAd; it becomes null only in destroy, which is why expand,
     * resize and collapse return early on null.
     */
    private AdWebView webView;

    private MNGRequestAdResponse adResponse;

    /**
     * Both constructors call loadAd, which sets LOADING before any other method can run.
     */
    private AdState state = AdState.HIDDEN;

    /**
     * Filled by getRootContainer on first lookup; a null lookup leaves it null, so the next call
     * searches again.
     */
    private ViewGroup rootContainer;

    /**
     * The activity's requested orientation before the ad first changed it; null means there is
     * nothing to restore. setOrientation stores it only once, so after several changes
     * restoreOrientation still returns to the first value.
     */
    private Integer savedOrientation;
    private boolean allowOrientationChange = true;
    /**
     * Set through setOrientationProperties. applyOrientation uses this when it is not NONE;
     * otherwise it locks or unlocks according to allowOrientationChange.
     */
    private ActivityOrientation forcedOrientation = ActivityOrientation.NONE;

    private OrientationReceiver orientationReceiver = new OrientationReceiver();

    private MediaHelper mediaHelper;

    private ExpandCallback expandCallback;
    private CustomCloseListener customCloseListener;
    /**
     * Second web view created when expand receives a URL. It only ever lives inside the container
     * and is destroyed on collapse or destroy.
     */
    private AdWebView expandedWebView;

    private boolean expandEnabled;

    private AdPlacement adType;

    private ViewSessionListener sessionListener;

    /**
     * Leaves expand disabled for the inline view; loadAd runs last so every field it reads is
     * already set.
     */
    public ExpandableAdView(Context context, MNGRequestAdResponse adResponse, ViewSessionListener viewSessionListener, ExpandCallback expandCallback, CustomCloseListener customCloseListener, AdPlacement adType) {
        super(context);
        this.sessionListener = viewSessionListener;
        this.expandCallback = expandCallback;
        this.customCloseListener = customCloseListener;
        this.adResponse = adResponse;
        this.expandEnabled = false;
        this.adType = adType;
        loadAd();
    }

    public ExpandableAdView(Context context, MNGRequestAdResponse adResponse, ViewSessionListener viewSessionListener, ExpandCallback expandCallback, CustomCloseListener customCloseListener, AdPlacement adType, boolean expandEnabled) {
        super(context);
        this.sessionListener = viewSessionListener;
        this.expandCallback = expandCallback;
        this.customCloseListener = customCloseListener;
        this.adResponse = adResponse;
        this.expandEnabled = expandEnabled;
        this.adType = adType;
        loadAd();
    }

    /**
     * Sets LOADING; the web view moves the state to DEFAULT once its page has loaded, and only
     * then do expand, resize and collapse act.
     */
    private void loadAd() {
        state = AdState.LOADING;
        // Registered for every instance and unregistered only in destroy, so each view needs
        // destroy called to release the receiver.
        orientationReceiver.register(getContext());
        mediaHelper = new MediaHelper();

        // Built up front but left unattached; expand and resize later attach it to the root
        // container.
        container = new AdOverlayLayout(getContext(), adResponse.getTargetUrl(), adResponse.getClosePosition(), false);
        container.setCloseListener(new AdOverlayLayout.CloseListener() {
            @Override
            public void onClose() {
                collapse();
            }
        });

        webView = new AdWebView(getContext(), adType, this, adResponse, sessionListener, false, expandEnabled);

        addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        // Source order: an HTML creative with a non-empty impression tag loads that markup;
        // otherwise an HTML creative with a non-empty content URL loads the URL; every other case,
        // including non-HTML formats, loads getContent() as markup.
        try {
            if (adResponse.getFormatValue() == CreativeFormat.HTML
                    && adResponse.getImpressionTagValue() != null
                    && !adResponse.getImpressionTagValue().isEmpty()) {
                webView.loadHtml(adResponse.getImpressionTagValue(), null);
            }
            else if (adResponse.getFormatValue() == CreativeFormat.HTML
                    && adResponse.getContentUrl() != null
                    && !adResponse.getContentUrl().isEmpty()) {
                webView.loadUrl(adResponse.getContentUrl());
            }
            else{
                webView.loadHtml(adResponse.getContent(), null);
            }
            // onLoaded fires as soon as loading has been started, not when the page finishes. Any
            // throwable raised by the load calls goes to onError instead.
            if (expandCallback != null) {
                expandCallback.onLoaded();
            }
        } catch (Throwable tr) {
            String error = tr.toString();
            if (expandCallback != null) {
                expandCallback.onError(error);
            }
        }
    }

    @Override
    public void expand(final String url, boolean hidden, boolean useCustomClose) {
        if (webView == null) {
            return;
        }
        // Only DEFAULT and RESIZED can expand; LOADING, HIDDEN and an already EXPANDED ad return
        // without any event.
        if (!(state == AdState.DEFAULT || state == AdState.RESIZED)) {
            return;
        }

        final String finalUrl = DensityUtils.replaceMacros(url, adResponse.getAdId(), adResponse.getUrlClick(), adResponse.getRequestBuilder(), adResponse.getZoneId());
            // A null URL after macro replacement means expand the current creative in place. A
            // non-null URL must be valid, or an error event goes to the active view and nothing
            // changes.
            if (finalUrl != null && !URLUtil.isValidUrl(finalUrl)) {
                getActiveWebView().getController()
                        .fireErrorEvent(AdEvent.EXPAND.getCommand(), "URL passed to expand() was invalid.");
                return;
            }

        // The orientation is requested before the views are moved into the overlay.
        applyOrientation();
        final boolean hasUrl = (finalUrl != null);

        if (hasUrl) {
            expandedWebView = new AdWebView(getContext(), adType, this, adResponse, sessionListener, true);
            // The new view starts loading before it is attached. getActiveWebView keeps returning
            // the inline view until this one reports that it has loaded.
            expandedWebView.loadUrl(finalUrl);
        }


        FrameLayout.LayoutParams fill = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        // From DEFAULT without a URL, the inline view leaves this layout for the container and
        // this view turns INVISIBLE so it keeps its place in the host layout. The container then
        // fills the root, inset by the screen margins.
        if (state == AdState.DEFAULT) {
            if (hasUrl) {
                container.addView(expandedWebView, fill);
            } else {
                removeView(webView);
                setVisibility(INVISIBLE);
                container.addView(webView, fill);
            }
            getRootContainer().addView(container, applyScreenMargins(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)));

        } else if (state == AdState.RESIZED) {
            if (hasUrl) {
                container.removeView(webView);
                addView(webView, fill);
                setVisibility(INVISIBLE);
                container.addView(expandedWebView, fill);
            }
           container.setLayoutParams(applyScreenMargins(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)));
        }

        // hidden hides the close button. The listener receives the visibility (true means the
        // button is shown), not the hidden flag.
        container.setCloseVisible(!hidden);
        if (customCloseListener != null) {
            customCloseListener.useCustomCloseChanged(!hidden);
        }

        state = AdState.EXPANDED;
        // Only the in-place case sends a state event, and it goes to the inline view; with a URL
        // nothing is sent here.
        if (!hasUrl) {
            webView.getController().fireStateChange(state);
        }

        if (expandCallback != null) {
            expandCallback.onExpanded();
        }
    }

    private FrameLayout.LayoutParams applyScreenMargins(FrameLayout.LayoutParams params) {
        int[] screenInsets = getScreenInsets();
        // Margin order is left, top, right, bottom, matching the array returned by
        // getScreenInsets.
        params.setMargins(screenInsets[0],screenInsets[1],screenInsets[2],screenInsets[3]);
        return params;
    }

    @Override
    public void playVideo(String url) {
        // The macro-substituted URL goes to the player activity under the "video_url" extra. A
        // missing activity is ignored, and onClosed still fires.
        String videoUrl = DensityUtils.replaceMacros(url, adResponse.getAdId(), adResponse.getUrlClick(), adResponse.getRequestBuilder(), adResponse.getZoneId());

        Context context = getContext();
        Intent intent = new Intent(context, MNGVideoPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("video_url", videoUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }

        notifyClosed();
    }

    @Override
    public void resize(int width, int height, int offsetX, int offsetY, CornerPosition customClosePosition, boolean allowOffScreen) {
        if (webView == null) {
            return;
        }
        // LOADING and HIDDEN return silently; EXPANDED and interstitials get an error event
        // instead.
        if (!(state != AdState.LOADING && state != AdState.HIDDEN)) {
            return;
        }
        if (state == AdState.EXPANDED) {
            getActiveWebView().getController().fireErrorEvent(AdEvent.RESIZE.getCommand(), "Not allowed to resize from an already expanded ad");
            return;
        }

        if (adType == AdPlacement.INTERSTITIAL) {
            getActiveWebView().getController().fireErrorEvent(AdEvent.RESIZE.getCommand(), "Not allowed to resize from an interstitial ad");
            return;
        }

        // Sizes and offsets arrive in dp and are converted to pixels. The offset is measured from
        // the active view's current left and top within its parent.
        int adjWidth = (int) DensityUtils.dpToPx(width, getContext());
        int adjHeight = (int) DensityUtils.dpToPx(height, getContext());
        offsetX = (int) DensityUtils.dpToPx(offsetX, getContext());
        offsetY = (int) DensityUtils.dpToPx(offsetY, getContext());

        int left = getActiveWebView().getLeft() + offsetX;
        int top = getActiveWebView().getTop() + offsetY;

        Rect newPosition = new Rect(left, top, left + adjWidth, top + adjHeight);

        // A rectangle larger than the screen in either direction is dropped without an event.
        // Otherwise it is shifted back inside. Example: screen (0,0,1080,1920), left 900, width
        // 320 gives min(900, 1080-320)=760, then max(0,760)=760.
        if (!allowOffScreen) {
            Rect screenRect = getActiveWebView().getScreenMetrics().getScreenRect();
            if (newPosition.width() > screenRect.width() || newPosition.height() > screenRect.height()) {
                return;
            }
            newPosition.offsetTo(
                    Math.max(screenRect.left, Math.min(newPosition.left, screenRect.right - newPosition.width())),
                    Math.max(screenRect.top, Math.min(newPosition.top, screenRect.bottom - newPosition.height()))
            );
        }

        // The container is placed by its top and left margins inside the root container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(newPosition.width(), newPosition.height());
        params.leftMargin = newPosition.left;
        params.topMargin = newPosition.top;

        // The first resize moves the inline view into the container and attaches the container to
        // the root with these params. A later resize only changes the params of the container that
        // is already attached.
        if (state == AdState.DEFAULT) {
            removeView(webView);
            setVisibility(INVISIBLE);

            container.addView(webView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));

            getRootContainer().addView(container, params);
        } else if (state == AdState.RESIZED) {
            container.setLayoutParams(params);
        }

        // The close button is placed relative to the new rectangle and the screen rectangle.
        container.layoutCloseButton(customClosePosition, newPosition, getActiveWebView().getScreenMetrics().getScreenRect());

        setState(AdState.RESIZED, true);

        if (expandCallback != null) {
            expandCallback.onResized();
        }
    }


    /**
     * Three cases: a forced orientation is requested directly; NONE with changes allowed restores
     * the saved orientation; NONE with changes disallowed locks the current orientation, which
     * needs an Activity context.
     */
    private void applyOrientation() {
        if (forcedOrientation == ActivityOrientation.NONE) {
            if (allowOrientationChange) {
                restoreOrientation();
            } else {
                if (!(getContext() instanceof Activity)) {
                    return;
                }
                int orientation = DensityUtils.getCurrentOrientation((Activity) getContext());
                setOrientation(orientation);
            }
        } else {
            setOrientation(forcedOrientation.getActivityInfoOrientation());
        }
    }

    private void setOrientation(int orientation) {
        // The support check uses the stored forcedOrientation, not the argument. The original
        // orientation is saved only on the first change.
        if (!isOrientationSupported(forcedOrientation)) {
            return;
        }
        Activity activity = (Activity) getContext();
        if (savedOrientation == null) {
            savedOrientation = activity.getRequestedOrientation();
        }
        activity.setRequestedOrientation(orientation);
    }

    private void restoreOrientation() {
        if (savedOrientation != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.setRequestedOrientation(savedOrientation);
        }
        // Cleared even without an Activity context, so the next setOrientation saves a fresh
        // value.
        savedOrientation = null;
    }


    private void notifyClosed() {
        if (expandCallback != null) {
            expandCallback.onClosed();
        }
    }

    /**
     * The event goes to the active view; with updateMetrics that view's metrics are refreshed too.
     */
    public void setState(AdState state, boolean updateMetrics) {
        this.state = state;
        AdWebView webView = getActiveWebView();
        if (webView != null) {
            webView.getController().fireStateChange(state);
            if (updateMetrics) {
                webView.updateViewMetrics(null);
            }
        }
    }


    @Override
    public void openExternalUrl(String url) {
        String adjustedUrl = DensityUtils.replaceMacros(url, adResponse.getAdId(), adResponse.getUrlClick(), adResponse.getRequestBuilder(), adResponse.getZoneId());
        // A null or empty URL after substitution opens nothing, but onClosed still fires.
        if (adjustedUrl != null && !adjustedUrl.isEmpty()) {
            DensityUtils.openUrl(adjustedUrl, OpenTarget.EXTERNAL, getContext());
        }

        notifyClosed();
    }

    public void createCalendarEvent(Map<String, String> event) {
        // A failure sends an error event to the active view. In both cases onClosed fires
        // afterwards.
        try {
            mediaHelper.createCalendarEvent(getContext(), event);
        } catch (Exception e) {
            AdWebView webView = getActiveWebView();
            if (webView != null) {
                webView.getController().fireErrorEvent(AdEvent.CREATE_CALENDAR_EVENT.getCommand(), "Failed to create event");
            }
        }
        notifyClosed();
    }

    @Override
    public void storePicture(String url) {
        String adjustedUrl = DensityUtils.replaceMacros(url, adResponse.getAdId(), adResponse.getUrlClick(), adResponse.getRequestBuilder(), adResponse.getZoneId());

        try {
            // Only exceptions thrown during this call produce the error event here. onClosed fires
            // whether or not the save succeeds.
            mediaHelper.storePicture(getContext(), adjustedUrl, new PictureSaveCallback(this));
        } catch (Exception e) {
            AdWebView webView = getActiveWebView();
            if (webView != null) {
                webView.getController().fireErrorEvent(AdEvent.STORE_PICTURE.getCommand(), "Failed to store picture");
            }
        }
        notifyClosed();
    }

    @Override
    public void setCustomClose(boolean hidden) {
        container.setCloseVisible(!hidden);
        if (customCloseListener != null) {
            customCloseListener.useCustomCloseChanged(!hidden);
        }
    }

    @Override
    public void setOrientationProperties(boolean allowOrientationChange, ActivityOrientation forceOrientation) {
        // An unsupported forced orientation rejects the whole call, so allowOrientationChange is
        // not updated either.
        if (!isOrientationSupported(forceOrientation)) {
            return;
        }

        this.allowOrientationChange = allowOrientationChange;
        this.forcedOrientation = forceOrientation;

        // Applied at once only while expanded or for interstitials; otherwise the values wait for
        // the next expand.
        if (state == AdState.EXPANDED || adType == AdPlacement.INTERSTITIAL) {
            applyOrientation();
        }
    }

    // The host activity must either be locked to the requested orientation or handle orientation and screen size changes itself.
    boolean isOrientationSupported(ActivityOrientation forceOrientation) {
        if (forceOrientation == ActivityOrientation.NONE) {
            return true;
        }
        if (!(getContext() instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) this.getContext();
        ActivityInfo info;
        try {
            // Reads the host activity's declared entry; a failed lookup counts as unsupported.
            info = activity.getPackageManager().getActivityInfo(new ComponentName(activity, activity.getClass()), 0);
        } catch (Exception ex) {
            return false;
        }
        int orientationId = info.screenOrientation;
        // With no declared orientation, the activity must handle both orientation and screen-size
        // changes itself. Otherwise the forced value has to equal the declared orientation
        // exactly.
        if (orientationId == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            if (DensityUtils.hasFlag(info.configChanges, ActivityInfo.CONFIG_ORIENTATION)) {
                if ((info.configChanges & ActivityInfo.CONFIG_SCREEN_SIZE) != 0) {
                    return true;
                }
            }
            return false;
        } else {
            return orientationId == forceOrientation.getActivityInfoOrientation();
        }
    }

    @Override
    public void collapse() {
        if (webView == null) {
            return;
        }
        final boolean isLoading = state == AdState.LOADING;
        // LOADING and HIDDEN ignore collapse, so a close button pressed during load does nothing.
        if (isLoading || state == AdState.HIDDEN) {
            return;
        }

        if (state == AdState.EXPANDED || adType == AdPlacement.INTERSTITIAL) {
            // The saved orientation is restored when leaving EXPANDED, and for interstitials from
            // any state that passes the guard.
            restoreOrientation();
        }

        if (state == AdState.RESIZED || state == AdState.EXPANDED) {
            // A URL view, loaded or not, is destroyed. Otherwise the original view is moved back
            // inline from the overlay.
            if (expandedWebView != null) {
                container.removeView(expandedWebView);
                expandedWebView.getController().release();
                expandedWebView.destroy();
                expandedWebView = null;
            } else {
                container.removeView(webView);
                addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            // This view is shown again and the container is detached. Because the URL view is
            // already null, setState sends DEFAULT and refreshed metrics to the inline view.
            setVisibility(VISIBLE);
            getRootContainer().removeView(container);
            setState(AdState.DEFAULT, true);
        } else if (state == AdState.DEFAULT) {
            setVisibility(View.INVISIBLE);
            setState(AdState.HIDDEN, true);
            if (expandCallback != null) {
                expandCallback.onCollapsed();
            }
        }
    }


    @Override
    public void destroy() {
        // Android throws IllegalArgumentException when a receiver is not registered; it is ignored
        // here so the rest of the cleanup still runs.
        try {
            orientationReceiver.unregister();
        } catch (IllegalArgumentException ex) {
        }

        // The container is detached from whatever parent holds it, whether it is resized or
        // expanded.
        if (container.getParent() != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }

        if (mediaHelper != null) {
            mediaHelper.cleanup();
            mediaHelper = null;
        }

        if (this.webView != null) {
            // Each controller is released before its view is destroyed, and the fields are nulled
            // so later calls to expand, resize and collapse return early.
            webView.getController().release();
            webView.destroy();
            webView = null;
        }

        if (this.expandedWebView != null) {
            expandedWebView.getController().release();
            expandedWebView.destroy();
            expandedWebView = null;
        }

        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Uses the activity's decor view when it is a FrameLayout; otherwise it uses the
     * android.R.id.content FrameLayout. A non-Activity context starts from this view's root view.
     * Returns null when no FrameLayout is found.
     */
    public ViewGroup getRootContainer() {
        if (rootContainer != null) {
            return rootContainer;
        }
        View contentView = null;
        if (getContext() instanceof Activity) {
            contentView = ((Activity) getContext()).getWindow().getDecorView();
        } else {
            contentView = getRootView();
        }
        FrameLayout rootView = null;
        if (contentView instanceof FrameLayout) {
            rootView = (FrameLayout) contentView;
        } else if (contentView != null) {
            View content = contentView.findViewById(android.R.id.content);
            if (content instanceof FrameLayout) {
                rootView = (FrameLayout) content;
            }
        }
        rootContainer = rootView;
        return rootContainer;
    }

    public AdWebView getActiveWebView() {
        // The URL view becomes active only once it reports that it has loaded; otherwise the
        // inline view is used, which is null after destroy.
        if (expandedWebView == null || !expandedWebView.isLoaded()) {
            return webView;
        } else {
            return expandedWebView;
        }
    }

    /**
     * Refreshes the active view's metrics on a configuration change only when the display rotation
     * differs from the last one seen. Starting from -1, the first broadcast always refreshes.
     */
    private class OrientationReceiver extends BroadcastReceiver {

        private Context context;
        private int lastRotation = -1;

        void register(Context context) {
            this.context = context;
            if (context != null) {
                context.registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
            }
        }

        void unregister() {
            if (context != null) {
                context.unregisterReceiver(this);
                context = null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // After unregister the context is null, so a broadcast that arrives late is ignored.
            if (this.context == null) {
                return;
            }
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
                if (manager != null) {
                    int rotation = manager.getDefaultDisplay().getRotation();
                    if (rotation != lastRotation) {
                        lastRotation = rotation;
                        AdWebView webView = getActiveWebView();
                        if (webView != null) {
                            webView.updateViewMetrics(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the gaps between the root view and the visible display frame as left, top, right and
     * bottom, and only when the root's top sits at screen y 0; otherwise all four values are 0.
     * Example: root height 2340, frame bottom 2200 gives a bottom inset of 140.
     */
    public int[] getScreenInsets() {
        ViewGroup rootView = getRootContainer();
        int statusBarHeight = 0, navBarHeight = 0, navBarWidth = 0, statusBarWidth = 0;
        if (rootView != null) {
            int[] locOnScreen = new int[2];
            rootView.getLocationOnScreen(locOnScreen);
            if (locOnScreen[1] == 0) {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                statusBarHeight = rect.top;
                statusBarWidth = rect.left;
                navBarHeight = rootView.getHeight() - rect.bottom;
                navBarWidth = rootView.getWidth() - rect.right;
            }
        }
        return new int[] {statusBarWidth, statusBarHeight, navBarWidth, navBarHeight};
    }

    // Handed to MediaHelper when a picture is stored.
    static class PictureSaveCallback implements MediaHelper.PictureCallback {

        final ExpandableAdView adView;

        PictureSaveCallback(ExpandableAdView adView) {
            this.adView = adView;
        }
    }

    /**
     * onLoaded and onError come from loadAd. onClosed follows playVideo, openExternalUrl,
     * createCalendarEvent and storePicture. onCollapsed comes only from the DEFAULT to HIDDEN
     * step.
     */
    public interface ExpandCallback {
        void onExpanded();
        void onLoaded();
        void onError(String error);

        void onResized();

        void onClosed();


        void onCollapsed();

    }

    /**
     * Receives true when the overlay's close button is shown and false when it is hidden.
     */
    public interface CustomCloseListener {
        void useCustomCloseChanged(boolean useCustomClose);
    }
}
