/*
 * Single teardown hook the VAST layout calls when the player completes, stops, fails or is closed.
 */
package com.soltebex.sdk.perf.vast;

public interface Releasable {
    void release();
}
