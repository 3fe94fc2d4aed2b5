/*
 * Names the four creative kinds with their lowercase string values; getAll returns them in
 * declaration order in a fresh array.
 */
package com.soltebex.sdk.perf.util;

/**
 * Creative kinds, each paired with the lowercase string returned by getValue().
 */
public enum CreativeFormat {
    HTML("html"),
    IMAGE("image"),
    VAST("vast"),
    VIDEO("video");

    private String value;

    private CreativeFormat(String value) {
        this.value = value;
    }

    public static CreativeFormat[] getAll() {
        return CreativeFormat.values().clone();
    }

    public String getValue() {
        return value;
    }
}
