/*
 * Forwards MRAID host events of an infeed ad to InfeedView's static notify methods, always passing
 * the view given at construction.
 */
package com.soltebex.sdk.perf.infeed;

import com.soltebex.sdk.perf.expand.ExpandableAdView;

/**
 * MRAID expand callback: close, expand and resize are all reported as clicks, and collapse is
 * ignored.
 */
class MraidCallback implements ExpandableAdView.ExpandCallback {
    /**
     * The infeed view every event is reported for; it never changes after construction.
     */
    final InfeedView infeedView;

    MraidCallback(InfeedView infeedView) {
        this.infeedView = infeedView;
    }

    @Override
    public void onClosed() {
        InfeedView.notifyClicked(this.infeedView);
    }

    @Override
    public void onCollapsed() {
    }

    @Override
    public void onError(String error) {
        // The error text is passed on unchanged.
        InfeedView.notifyError(this.infeedView, error);
    }

    @Override
    public void onExpanded() {
        InfeedView.notifyClicked(this.infeedView);
    }

    @Override
    public void onLoaded() {
        InfeedView.notifyLoaded(this.infeedView);
    }

    @Override
    public void onResized() {
        InfeedView.notifyClicked(this.infeedView);
    }
}
