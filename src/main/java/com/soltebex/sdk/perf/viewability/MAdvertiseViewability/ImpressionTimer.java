/*
 * Body of the tracker's timer thread: it spins until the time visible since ts, plus time banked
 * from earlier visible periods, reaches delay, and then fires the impression. An interrupt instead
 * banks the elapsed time.
 */
package com.soltebex.sdk.perf.viewability.MAdvertiseViewability;

class ImpressionTimer implements Runnable {
    final ViewabilityTracker viewabilityTracker;
    final long ts;
    final int delay;

    ImpressionTimer(ViewabilityTracker viewabilityTracker, long ts, int delay) {
        this.viewabilityTracker = viewabilityTracker;
        this.ts = ts;
        this.delay = delay;
    }

    @Override
    public void run() {
        try {
            // busy-wait until the visible time (including earlier visible periods) reaches the delay
            while (System.currentTimeMillis()-ts + viewabilityTracker.accumulatedTime < delay) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
            }
            ViewabilityTracker.fireImpression(viewabilityTracker);
        } catch (InterruptedException ignored) {
            // Example: an interrupt 300 ms after ts adds 300, so a later timer with delay 1000
            // needs only 700 more ms.
            this.viewabilityTracker.accumulatedTime += System.currentTimeMillis() - ts;
        }
    }
}
