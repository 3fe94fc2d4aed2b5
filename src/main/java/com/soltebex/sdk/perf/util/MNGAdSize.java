/*
 * Holds an immutable width and height in dp, built only through the static factories, which fix
 * the height at 50 or 90, fix both sides at 300 by 250, or take both from the caller.
 */
package com.soltebex.sdk.perf.util;

/**
 * A banner size in dp; a width of -1 means match parent.
 */
public class MNGAdSize {

    private final int width;
    private final int height;

    /**
     * Private, so every instance comes from a factory below; the values are stored without any
     * check.
     */
    private MNGAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static MNGAdSize getSolteBexHeight50Banner(int width) {
        return new MNGAdSize(width, 50);
    }

    public static MNGAdSize getSolteBexHeight90Banner(int width) {
        return new MNGAdSize(width, 90);
    }

    public static MNGAdSize getSolteBexSizeCustomRectangle(int width, int height) {
        return new MNGAdSize(width, height);
    }

    public static MNGAdSize getSolteBexSizeHeight250Rectangle() {
        return new MNGAdSize(300, 250);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
