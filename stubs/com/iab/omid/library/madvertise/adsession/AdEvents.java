// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.madvertise), which no registry serves.
package com.iab.omid.library.madvertise.adsession;

import com.iab.omid.library.madvertise.adsession.media.VastProperties;

/** The loaded and impression events of a session; each may be sent once, after start. */
public final class AdEvents {

    private final AdSession session;
    private boolean loaded;
    private boolean impression;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        if (session == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        session.checkNotFinished();
        if (session.hasAdEvents) {
            throw new IllegalStateException("AdEvents already exists for AdSession");
        }
        session.hasAdEvents = true;
        return new AdEvents(session);
    }

    public void loaded() {
        session.checkStarted();
        markLoaded();
    }

    public void loaded(VastProperties properties) {
        if (properties == null) {
            throw new IllegalArgumentException("VastProperties is null");
        }
        session.checkStarted();
        if (session.configuration.mediaEventsOwner != Owner.NATIVE) {
            throw new IllegalStateException("Loaded with VastProperties needs a native media session");
        }
        markLoaded();
    }

    /**
     * Loaded and impression events only set flags here, whereas the OM SDK publishes them to the
     * session's measurement scripts.
     */
    private void markLoaded() {
        if (loaded) {
            throw new IllegalStateException("Loaded event can only be sent once");
        }
        loaded = true;
    }

    public void impressionOccurred() {
        session.checkStarted();
        if (impression) {
            throw new IllegalStateException("Impression event can only be sent once");
        }
        impression = true;
    }
}
