/*
 * Price kind of a promoted app: unknown, free or paid.
 */
package com.soltebex.util;

/**
 * The price of the app a native ad promotes.
 */
public enum MNGPriceType {
    MNGPriceTypeUnknown,
    MNGPriceTypeFree,
    MNGPriceTypePayable
}
