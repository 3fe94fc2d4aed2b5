/*
 * A checked exception that carries only a message, which its subtypes pass up.
 */
package com.soltebex.exceptions;

/**
 * An error raised by the mediation SDK itself.
 */
public class MAdvertiseException extends Exception {
    public MAdvertiseException(String message) {
        super(message);
    }
}
