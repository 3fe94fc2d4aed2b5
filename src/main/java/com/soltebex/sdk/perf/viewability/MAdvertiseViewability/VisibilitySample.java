/*
 * Snapshot of a view at one moment: the visible rectangle's size, the visible share of the full
 * area as a percent, and the effective alpha, stamped at creation. The visible flag stays false
 * unless checkThresholds or meetsSettings evaluates it. A sample that is never evaluated therefore
 * counts as not visible.
 */
package com.soltebex.sdk.perf.viewability.MAdvertiseViewability;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

public class VisibilitySample {
    private Pair<Integer, Integer> size;
    private int percent;
    private float alpha;
    private boolean visible;
    private long timestamp = System.currentTimeMillis();

    /**
     * Compares measurements only, not the timestamp or the flag, so the tracker can tell a real
     * change from a plain redraw.
     */
    public boolean isSameAs(VisibilitySample sample) {
        return getWidth() == sample.getWidth()
                && getHeight() == sample.getHeight()
                && percent == sample.percent
                && alpha == sample.alpha;
    }

    boolean checkThresholds(int percentMin, float alphaMin) {
        visible = percent >= percentMin && alpha >= alphaMin;
        return visible;
    }

    /**
     * Every check uses >=, so a value equal to its threshold passes: percent 50 meets a setting of
     * 50.
     */
    boolean meetsSettings(MAdvertiseViewabilitySettings viewabilitySettings) {
        boolean sizeOk = getWidth() >= viewabilitySettings.getWidth()
                && getHeight() >= viewabilitySettings.getHeight();
        boolean percentOk = this.percent >= viewabilitySettings.getPercent();
        boolean alphaOk = this.alpha >= viewabilitySettings.getAlpha();
        visible = sizeOk && percentOk && alphaOk;
        return visible;
    }

    VisibilitySample(View view) {
        size = view.isShown() ? measureSize(view) : new Pair<>(0, 0);
        percent = calcPercent(view, size);
        alpha = readAlpha(view);
    }

    /**
     * Example: a 200×100 view with 200×50 visible gives 10000/20000, which is 50, and truncation
     * turns 49.9 into 49. A zero visible area returns 0 before any division.
     */
    private int calcPercent(View view, Pair<Integer, Integer> size) {
        int totalArea = view.getWidth() * view.getHeight();
        int visibleArea = size.first * size.second;
        if (visibleArea==0) return 0;
        return (int)((float) visibleArea/totalArea * 100f);
    }

    private Pair<Integer, Integer> measureSize(View view) {
        Rect r = new Rect();
        // Size of the view's portion visible in window coordinates; a view not shown has none.
        view.getGlobalVisibleRect(r);
        return new Pair<>(r.width(), r.height());
    }

    /**
     * Only the direct parent's alpha is multiplied in, so 0.5 × 0.8 gives 0.4; higher ancestors
     * are ignored.
     */
    private float readAlpha(View view) {
        if (view.getParent()!=null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            return parent.getAlpha() * view.getAlpha();
        } else {
            return view.getAlpha();
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "{" +
                "size=" + size +
                ", percent=" + percent +
                ", alpha=" + alpha +
                '}';
    }

    int getHeight() {
        return size.second;
    }

    int getWidth() {
        return size.first;
    }

    boolean isVisible() {
        return visible;
    }
}
