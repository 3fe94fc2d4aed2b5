package com.soltebex.sdk.perf.util;

/**
 * Enumeration of the available Gender targeting.
 *
 */
public enum Gender {

    /**
     * Male.
     */
    MALE("m"),

    /**
     * Female.
     */
    FEMALE("f");

    private String value;

    /**
     * Private constructor.
     * @param value the string value that represent the gender.
     */
    private Gender(String value) {
        this.value = value;
    }

    /**
     * Gets all Genders.
     *
     * @return the list of genders.
     */
    public static Gender[] getAll() {
        // The returned array is a copy. Changing it never affects the enum.
        return Gender.values().clone();
    }

    /**
     * Gets the string representation of the current gender.
     * @return the string representation value.
     */
    public String getValue() {
        // Returns the one-letter code, "m" or "f".
        return value;
    }
}
