/*
 * Checked exception for failed or unusable requests, holding only a message.
 */
package com.soltebex.sdk.perf.request;

/**
 * A request that failed or brought no usable answer.
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
