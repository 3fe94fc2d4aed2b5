// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.madvertise), which no registry serves.
package com.iab.omid.library.madvertise.adsession.media;

import com.iab.omid.library.madvertise.adsession.AdSession;

/** Video playback events of a started session. */
public final class MediaEvents {

    private final AdSession session;

    private MediaEvents(AdSession session) {
        this.session = session;
    }

    public static MediaEvents createMediaEvents(AdSession session) {
        if (session == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        session.registerMediaEvents();
        return new MediaEvents(session);
    }

    /**
     * Each event here only checks its arguments and the session state, while the SDK also sends
     * the event to the verification scripts.
     */
    public void start(float duration, float volume) {
        if (duration <= 0) {
            throw new IllegalArgumentException("Invalid Media duration");
        }
        checkVolume(volume);
        session.checkStarted();
    }

    public void volumeChange(float volume) {
        checkVolume(volume);
        session.checkStarted();
    }

    public void playerStateChange(PlayerState state) {
        if (state == null) {
            throw new IllegalArgumentException("PlayerState is null");
        }
        session.checkStarted();
    }

    public void adUserInteraction(InteractionType type) {
        if (type == null) {
            throw new IllegalArgumentException("InteractionType is null");
        }
        session.checkStarted();
    }

    public void firstQuartile() {
        session.checkStarted();
    }

    public void midpoint() {
        session.checkStarted();
    }

    public void thirdQuartile() {
        session.checkStarted();
    }

    public void complete() {
        session.checkStarted();
    }

    public void pause() {
        session.checkStarted();
    }

    public void resume() {
        session.checkStarted();
    }

    public void bufferStart() {
        session.checkStarted();
    }

    public void bufferFinish() {
        session.checkStarted();
    }

    private static void checkVolume(float volume) {
        if (volume < 0 || volume > 1) {
            throw new IllegalArgumentException("Invalid Media volume");
        }
    }
}
