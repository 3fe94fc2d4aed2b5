/*
 * Bridges window attach events to the tracker: attaching registers its draw and attach listeners
 * again, and detaching interrupts any running impression timer thread.
 */
package com.soltebex.sdk.perf.viewability.MAdvertiseViewability;

import android.view.View;

class AttachStateListener implements View.OnAttachStateChangeListener {
    final ViewabilityTracker viewabilityTracker;

    AttachStateListener(ViewabilityTracker viewabilityTracker) {
        this.viewabilityTracker = viewabilityTracker;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        this.viewabilityTracker.registerListeners();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        this.viewabilityTracker.stopPollThread();
    }
}
