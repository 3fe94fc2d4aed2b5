/*
 * Two ad format variants, each declared with a one-letter code string.
 */
package com.soltebex.sdk.appsfire.f;

public enum
FormatType {
    EXTENDED("e"),
    MINIMALE("m");

    FormatType(String value) {
    }
}
