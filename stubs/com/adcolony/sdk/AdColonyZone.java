// Stand-in for an AdColony zone as reported with an unfilled request.
package com.adcolony.sdk;

public class AdColonyZone {
    private final boolean valid;

    AdColonyZone(boolean valid) {
        this.valid = valid;
    }

    /** False when the zone was not configured. */
    public boolean isValid() {
        return valid;
    }
}
