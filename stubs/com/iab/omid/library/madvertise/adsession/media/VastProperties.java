// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.madvertise), which no registry serves.
package com.iab.omid.library.madvertise.adsession.media;

/** Skip, autoplay and position of a VAST video, sent with the loaded event. */
public final class VastProperties {

    private VastProperties() {
    }

    /**
     * autoPlay and position are not kept, unlike the SDK.
     */
    public static VastProperties createVastPropertiesForNonSkippableMedia(boolean autoPlay, Position position) {
        if (position == null) {
            throw new IllegalArgumentException("Position is null");
        }
        return new VastProperties();
    }
}
