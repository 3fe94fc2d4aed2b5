// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.madvertise), which no registry serves.
package com.iab.omid.library.madvertise.adsession;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.iab.omid.library.madvertise.Omid;

/** One measured ad: its view, obstructions and lifecycle (created, started, finished). */
public final class AdSession {

    final AdSessionConfiguration configuration;
    private View adView;
    private final List<View> obstructions = new ArrayList<>();
    private boolean started;
    private boolean finished;
    boolean hasAdEvents;
    boolean hasMediaEvents;

    private AdSession(AdSessionConfiguration configuration) {
        this.configuration = configuration;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        if (configuration == null || context == null) {
            throw new IllegalArgumentException("Configuration and context are required");
        }
        return new AdSession(configuration);
    }

    public void registerAdView(View view) {
        checkNotFinished();
        adView = view;
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String detailedReason) {
        checkNotFinished();
        if (view == null) {
            throw new IllegalArgumentException("Obstruction view is null");
        }
        if (!obstructions.contains(view)) {
            obstructions.add(view);
        }
    }

    /**
     * Start and finish only set flags here, while the SDK begins and ends measuring the registered
     * view.
     */
    public void start() {
        checkNotFinished();
        if (started) {
            throw new IllegalStateException("AdSession is already started");
        }
        started = true;
    }

    public void finish() {
        finished = true;
        adView = null;
        obstructions.clear();
    }

    /** Internal: events may only be sent between start and finish. */
    public void checkStarted() {
        checkNotFinished();
        if (!started) {
            throw new IllegalStateException("AdSession is not started");
        }
    }

    void checkNotFinished() {
        if (finished) {
            throw new IllegalStateException("AdSession is finished");
        }
    }

    /** Internal: media events exist once per native-media session, created before start. */
    public void registerMediaEvents() {
        checkNotFinished();
        if (configuration.mediaEventsOwner != Owner.NATIVE) {
            throw new IllegalStateException("Cannot create MediaEvents for a session without native media events");
        }
        if (started) {
            throw new IllegalStateException("MediaEvents must be created before the session starts");
        }
        if (hasMediaEvents) {
            throw new IllegalStateException("MediaEvents already exists for AdSession");
        }
        hasMediaEvents = true;
    }
}
