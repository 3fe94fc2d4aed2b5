package com.soltebex.sdk.perf.util;

/**
 * Creative kinds, each paired with the lowercase string returned by getValue().
 */
public enum CreativeType2 {
    HTML("html"),
    IMAGE("image"),
    VAST("vast"),
    VIDEO("video");

    private String value;

    private CreativeType2(String value) {
        this.value = value;
    }

    public static CreativeType2[] getAll() {
        return CreativeType2.values().clone();
    }

    public String getValue() {
        return value;
    }
}
