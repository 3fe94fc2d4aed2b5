/*
 * Decides when an ad view has met its thresholds long enough to count one impression, and reports
 * visible time when tracking ends. start registers the listeners, and each draw runs
 * checkVisibility. That check records a sample when the measurement changes and starts or
 * interrupts an ImpressionTimer thread as visibility flips. The thread calls fireImpression.
 * finish stops the thread, removes the listeners and sends the visible and elapsed time to the ad
 * response.
 */
package com.soltebex.sdk.perf.viewability.MAdvertiseViewability;

import android.view.View;
import android.view.ViewTreeObserver;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

import java.util.ArrayList;

public class ViewabilityTracker {
    /**
     * Visible milliseconds banked by interrupted timers; the timer updates it from its own thread.
     */
    long accumulatedTime;

    public interface ImpressionListener {
        void onImpressionRequested(View view);
    }

    private final View view;
    private final MNGRequestAdResponse adResponse;

    private final ImpressionListener listener;

    /**
     * Holds only change points. finish treats each visible sample as lasting until the next
     * sample, or until finish itself.
     */
    private ArrayList<VisibilitySample> samples = new ArrayList<>();
    private boolean finished;

    private Thread pollThread;
    private View.OnAttachStateChangeListener attachListener;
    private ViewTreeObserver.OnDrawListener drawListener;
    private boolean impressionFired;

    final void checkVisibility() {
        boolean visible;
        // A zero-sized or hidden view counts as not visible. Its sample is stored only after a
        // visible one, so finish stops counting visible time there.
        if (this.view.getWidth() == 0 || this.view.getHeight() == 0 || !this.view.isShown()) {
            visible = false;
            if (samples.size() > 0 && samples.get(samples.size()-1).isVisible()) {
                samples.add(new VisibilitySample(this.view));
            }
        } else {
            VisibilitySample sample = new VisibilitySample(this.view);
            VisibilitySample prev = null;
            if (samples.size() > 0) {
                prev = samples.get(samples.size()-1);
            }
            // An unchanged measurement reuses the previous verdict and adds no sample.
            if (prev!=null && prev.isSameAs(sample)) {
                visible = prev.isVisible();
            } else {
                samples.add(sample);
                if (adResponse!=null && adResponse.getViewabilitySettings()!=null) {
                    visible = sample.meetsSettings(adResponse.getViewabilitySettings());
                } else {
                    // Zero thresholds pass for any non-negative percent and alpha.
                    visible = sample.checkThresholds(0, 0);
                }
            }
        }

        // Once the impression has fired, visibility changes no longer start or stop timers.
        if (!impressionFired) {
            // The null check keeps one timer at a time. Without settings the delay is 0, so the
            // timer fires on its first check.
            if (visible && pollThread == null) {
                MAdvertiseViewabilitySettings settings = null;
                if (adResponse!=null) settings = adResponse.getViewabilitySettings();
                ImpressionTimer runnable = new ImpressionTimer(this, System.currentTimeMillis(),
                        settings != null ? settings.getPeriodMillis() : 0);
                pollThread = new Thread(runnable);
                pollThread.start();
            } else if (!visible && pollThread != null) {
                pollThread.interrupt();
                pollThread = null;
            }
        }
    }

    /**
     * Removing before adding leaves one registration of each listener, even though both start and
     * attach events call this.
     */
    final void registerListeners() {
        if (drawListener == null) {
            drawListener = new DrawListener(this);
        }
        view.getViewTreeObserver().removeOnDrawListener(drawListener);
        view.getViewTreeObserver().addOnDrawListener(drawListener);

        if (attachListener == null) {
            attachListener = new AttachStateListener(this);
        }
        view.removeOnAttachStateChangeListener(attachListener);
        view.addOnAttachStateChangeListener(attachListener);
    }

    /**
     * The impressionFired guard makes the listener run at most once per tracker; this is called
     * from the timer thread.
     */
    static void fireImpression(ViewabilityTracker viewabilityTracker) {
        if (!viewabilityTracker.impressionFired) {
            viewabilityTracker.impressionFired = true;
            if (viewabilityTracker.listener!=null) {
                viewabilityTracker.listener.onImpressionRequested(viewabilityTracker.view);
            }
            viewabilityTracker.stopPollThread();
        }
    }

    /**
     * Only the first call reports to adResponse and clears the samples; stopping the timer and
     * removing the listeners happen on every call.
     */
    public void finish() {
        stopPollThread();
        if (!finished) {
            finished = true;
            if (adResponse!=null) {
                int visibleDuration = 0;

                long currentTime = System.currentTimeMillis();
                // Example: samples that are visible at 0, hidden at 400 and visible at 1000, with
                // finish at 1500, give 400 + 500 = 900 ms visible and 1.5 s elapsed.
                for (int i = 0; i < samples.size(); i++) {
                    VisibilitySample sample = samples.get(i);
                    if (sample.isVisible()) {
                        if (i + 1 < samples.size()) {
                            visibleDuration += samples.get(i + 1).getTimestamp() - sample.getTimestamp();
                        } else {
                            visibleDuration += currentTime - sample.getTimestamp();
                        }
                    }
                }

                float visibleDurationSec = visibleDuration / 1000f;
                float totalElapsedSec = 0;
                if (samples.size() != 0) {
                    totalElapsedSec = (currentTime - samples.get(0).getTimestamp()) / 1000f;
                }

                adResponse.updateViewability(visibleDurationSec, totalElapsedSec);
            }

            samples.clear();
        }

        if (drawListener != null) {
            view.getViewTreeObserver().removeOnDrawListener(drawListener);
            drawListener = null;
        }

        if (attachListener != null) {
            view.removeOnAttachStateChangeListener(attachListener);
            attachListener = null;
        }
    }

    public ViewabilityTracker(View view, MNGRequestAdResponse adResponse, ImpressionListener listener) {
        this.view = view;
        this.view
                .setWillNotDraw(false);
        this.adResponse = adResponse;
        this.listener = listener;
    }

    /**
     * The interrupt makes the timer bank its elapsed time, and clearing the field lets
     * checkVisibility start a new timer.
     */
    final void stopPollThread() {
        if (this.pollThread != null) {
            this.pollThread.interrupt();
            this.pollThread = null;
        }
    }

    /**
     * Registers before the first check so that later draws keep updating; the immediate check
     * covers a view that is already on screen.
     */
    public void start() {
        registerListeners();
        checkVisibility();
    }
}
