package com.soltebex.sdk.perf.util;

/**
 * Defines a corner position.
 *
 */
public enum CornerPosition {
    /**
     * Top right corner.
     */
    TOPRIGHT("top-right"),

    /**
     * Top left corner.
     */
    TOPLEFT("top-left"),

    /**
     * Bottom right corner.
     */
    BOTTOMRIGHT("bottom-right"),

    /**
     * Bottom left corner.
     */
    BOTTOMLEFT("bottom-left");

    /**
     * The string representation for a position.
     */
    private String value;

    /**
     * Private constructor.
     * @param value the string representation for a position.
     */
    CornerPosition(String value) {
        this.value = value;
    }

    /**
     * Gets the position enum based on the string value.
     * @param value the string representation value.
     * @return the corner position which match the string representation.
     */
    public static CornerPosition fromValue(String value) {
        // Any unmatched value, including null, falls back to TOPRIGHT. Calling equals on the
        // constant's value keeps a null argument from throwing.
        if (BOTTOMRIGHT.value.equals(value)) {
            return BOTTOMRIGHT;
        } else if (TOPLEFT.value.equals(value)) {
            return TOPLEFT;
        } else if (BOTTOMLEFT.value.equals(value)) {
            return BOTTOMLEFT;
        } else {
            // "top-right" itself is matched here by the fallback.
            return TOPRIGHT;
        }
    }

    /**
     * Gets all available corner position.
     * @return the array of available corner position.
     */
    public static CornerPosition[] getAll() {
        // The returned array is a copy. Changing it never affects the enum.
        return CornerPosition.values().clone();
    }
}
