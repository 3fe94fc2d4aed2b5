/*
 * Two kinds of native ad: promoting content, or promoting an app install.
 */
package com.soltebex.util;

/**
 * What a native ad promotes.
 */
public enum MNGDisplayType {
    MNGDisplayTypeContent,
    MNGDisplayTypeAppInstall
}
