// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.madvertise), which no registry serves.
package com.iab.omid.library.madvertise.adsession;

/** Who reports impressions and media events for a session. */
public final class AdSessionConfiguration {

    final Owner mediaEventsOwner;

    private AdSessionConfiguration(Owner mediaEventsOwner) {
        this.mediaEventsOwner = mediaEventsOwner;
    }

    /**
     * The impression type and isolateVerificationScripts are not kept here, while the SDK passes
     * them on to measurement.
     */
    public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType,
            Owner impressionOwner, Owner mediaEventsOwner, boolean isolateVerificationScripts) {
        if (creativeType == null || impressionType == null || impressionOwner == null) {
            throw new IllegalArgumentException("Creative type, impression type and impression owner are required");
        }
        if (impressionOwner == Owner.NONE) {
            throw new IllegalArgumentException("Impression owner is none");
        }
        if (creativeType == CreativeType.VIDEO && mediaEventsOwner != Owner.NATIVE) {
            throw new IllegalArgumentException("Video needs a native media events owner");
        }
        return new AdSessionConfiguration(mediaEventsOwner);
    }
}
