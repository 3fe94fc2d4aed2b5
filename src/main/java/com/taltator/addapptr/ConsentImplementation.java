/*
 * Interface that only groups the consent string version enum.
 */
package com.taltator.addapptr;

/** Consent handling types. */
public interface ConsentImplementation {

    /** Version of the IAB consent string in use. */
    enum ConsentStringVersion {
        CONSENT_VERSION_2
    }
}
