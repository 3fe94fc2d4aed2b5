/*
 * Passes its message straight to MAdvertiseException, so callers can catch a consent block apart
 * from other SDK errors.
 */
package com.soltebex.exceptions;

/**
 * Thrown when a network or module may not run because its vendor lacks consent.
 */
public class MAdvertiseBlockedByGDPRException extends MAdvertiseException {
    public MAdvertiseBlockedByGDPRException(String message) {
        super(message);
    }
}
