/*
 * Immutable width and height in dp, set once in the constructor; the base type for ad size classes
 * such as the infeed frame.
 */
package com.soltebex.util;

/**
 * An ad size in dp.
 */
public class MNGFrame {

    private final int width;
    private final int height;

    public MNGFrame(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
