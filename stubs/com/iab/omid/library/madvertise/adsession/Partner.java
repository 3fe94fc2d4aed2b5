// Stand-in for the IAB Open Measurement SDK (partner build com.iab.omid.library.madvertise), which no registry serves.
package com.iab.omid.library.madvertise.adsession;

/** The integration partner: name and version. */
public final class Partner {

    private Partner() {
    }

    /**
     * The name and version are not kept, unlike the SDK.
     */
    public static Partner createPartner(String name, String version) {
        if (name == null || name.isEmpty() || version == null || version.isEmpty()) {
            throw new IllegalArgumentException("Partner name and version must not be empty");
        }
        return new Partner();
    }
}
