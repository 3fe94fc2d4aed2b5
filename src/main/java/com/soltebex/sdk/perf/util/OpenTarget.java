package com.soltebex.sdk.perf.util;

/**
 * Defines an open-target.
 *
 */
public enum OpenTarget {

    /**
     * External Browser.
     */
    EXTERNAL("external"),

    /**
     * In-App Browser.
     */
    INAPP("inapp");

    /**
     * Fixed string for each target, set by the constructor.
     */
    private String value;

    /**
     * Private constructor.
     * @param value the string representation value.
     */
    private OpenTarget(String value) {
        this.value = value;
    }

    /**
     * Gets all open-targets.
     * @return the array of open-targets.
     */
    public static OpenTarget[] getAll() {
        // values() returns a fresh array on each call, so changing the returned array never
        // affects the enum.
        return OpenTarget.values().clone();
    }

    /**
     * Gets the string representation value.
     * @return the string representation value.
     */
    public String getValue() {
        return value;
    }
}
