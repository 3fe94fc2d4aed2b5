/*
 * Wraps one ad response's creative in a layout and links it to a viewability tracker. A subclass
 * adds the creative and then calls startTracking. The tracker watches this view, and when it
 * requests an impression the optional callback reports the ad as displayed. destroy finishes any
 * running tracker and detaches the view, and it also works if tracking never started.
 */
package com.soltebex.sdk.perf.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.viewability.MAdvertiseViewability.ViewabilityTracker;

/**
 * Holds the creative of one response and tracks its viewability; the callback fires once, on the
 * first viewable impression (from the tracker's worker thread).
 */
public class BaseAdView extends RelativeLayout {

    private final MNGRequestAdResponse response;
    private final Callback callback;
    /**
     * Null until startTracking runs and again after destroy; the null check in destroy lets it run
     * before tracking began or a second time.
     */
    private ViewabilityTracker tracker;

    public BaseAdView(Context context, MNGRequestAdResponse response, Callback callback) {
        super(context);
        this.response = response;
        this.callback = callback;
    }

    /**
     * Called by subclasses once the creative is added.
     */
    protected void startTracking() {
        // The listener ignores the view it is handed; with a null callback the impression still
        // happens but nothing is reported.
        tracker = new ViewabilityTracker(this, response, new ViewabilityTracker.ImpressionListener() {
            @Override
            public void onImpressionRequested(View view) {
                if (callback != null) {
                    callback.onAdDisplayed();
                }
            }
        });
        tracker.start();
    }

    /**
     * Stops tracking, which sends the viewability ping, and leaves the parent.
     */
    public void destroy() {
        if (tracker != null) {
            tracker.finish();
            tracker = null;
        }
        // Only a ViewGroup parent can remove a child; a detached view has a null parent, which
        // fails the instanceof check, so this step is skipped.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public interface Callback {
        void onAdDisplayed();
    }
}
