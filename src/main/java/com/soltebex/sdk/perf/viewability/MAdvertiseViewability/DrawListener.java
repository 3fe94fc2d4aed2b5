/*
 * Runs the tracker's visibility check on every draw of the view tree, so each frame can start or
 * cancel the impression timer.
 */
package com.soltebex.sdk.perf.viewability.MAdvertiseViewability;

import android.view.ViewTreeObserver;

class DrawListener implements ViewTreeObserver.OnDrawListener {
    final ViewabilityTracker viewabilityTracker;

    DrawListener(ViewabilityTracker viewabilityTracker) {
        this.viewabilityTracker = viewabilityTracker;
    }

    @Override
    public void onDraw() {
        this.viewabilityTracker.checkVisibility();
    }
}
