/*
 * Marks an MNGFrame size as an infeed slot; adds no state.
 */
package com.soltebex.util;

/**
 * The size in dp of an infeed ad slot.
 */
public class MAdvertiseInfeedFrame extends MNGFrame {

    public MAdvertiseInfeedFrame(int width, int height) {
        super(width, height);
    }
}
