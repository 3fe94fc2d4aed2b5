package com.soltebex.sdk.perf.util;

/**
 * Defines the ad-type to request.
 *
 */
public enum AdType {

    /**
     * Banner ad.
     */
    BANNER("banner"),

    /**
     * Interstitial ad.
     */
    INTERSTITIAL("interstitial"),

    /**
     * native ad.
     */
    NATIVE("native");

    /**
     * String Representation value.
     */
    private String value;

    /**
     * Private constructor.
     * @param value the string representation value
     */
    private AdType(String value) {
        this.value = value;
    }

    /**
     * Gets all adt-types.
     *
     * @return all ad-types
     */
    public static AdType[] getAll() {
        // The returned array is a copy. Changing it never affects the enum.
        return AdType.values().clone();
    }

    /**
     * Gets the string value of the current ad-type.
     *
     * @return the string representation value
     */
    public String getValue() {
        // Returns the lowercase string given to the constant, e.g. INTERSTITIAL gives
        // "interstitial".
        return value;
    }
}
