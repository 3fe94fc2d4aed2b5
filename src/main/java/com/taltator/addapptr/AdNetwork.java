/*
 * Fixed set of ad network names, declared as constants in one enum.
 */
package com.taltator.addapptr;

/** Ad networks known to the TCF 2 stop list. */
public enum AdNetwork {
    ADCOLONY, ADMOB, ADX, AMAZONHB, APPNEXUS, CRITEOSDK, DFP, INMOBI, OGURY, PUBNATIVE, RUBICON, SMAATO, SPOTX,
    TEADS, SMARTAD, SMARTADSERVERDIRECT
}
