/*
 * Each constant stores its code as a string, so getCode can be substituted directly without
 * formatting.
 */
package com.soltebex.sdk.perf.vast.util;

/**
 * VAST error codes, as put into the [ERRORCODE] macro of error trackers.
 */
public enum VastErrorCode {
    VAST_PARSING_ERROR("100"),
    VAST_WRAPPER_TIMEOUT_ERROR("301"),
    VAST_NO_ADS_RESPONSE_ERROR("303"),
    VAST_LINEAR_AD_ERROR("400"),
    VAST_UNDEFINED_ERROR("900");

    private final String code;

    VastErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
