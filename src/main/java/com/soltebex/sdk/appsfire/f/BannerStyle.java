/*
 * Two banner layout styles, each declared with a one-letter code string.
 */
package com.soltebex.sdk.appsfire.f;

public enum
BannerStyle {
    BANNER("b"),
    SQUARE("f");

    BannerStyle(String type) {
    }
}
