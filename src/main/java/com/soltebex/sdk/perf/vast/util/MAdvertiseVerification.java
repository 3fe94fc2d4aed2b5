/*
 * Carries three immutable strings so verification data can cross Android component boundaries as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order, and CREATOR
 * is what Android uses to rebuild single instances and arrays.
 */
package com.soltebex.sdk.perf.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OMID verification data from VAST AdVerifications: script URL, vendor key and parameters.
 */
public class MAdvertiseVerification implements Parcelable {

    private final String scriptUrl;
    private final String vendor;
    private final String parameters;

    public MAdvertiseVerification(String scriptUrl, String vendor, String parameters) {
        this.scriptUrl = scriptUrl;
        this.vendor = vendor;
        this.parameters = parameters;
    }

    /**
     * Reads in the order writeToParcel writes (script URL, vendor, parameters); adding a field
     * means changing both in step, or every later field reads shifted data.
     */
    protected MAdvertiseVerification(Parcel in) {
        scriptUrl = in.readString();
        vendor = in.readString();
        parameters = in.readString();
    }

    /** The JavaScriptResource URL of the verification script. */
    public String getScriptUrl() {
        return scriptUrl;
    }

    /** The vendor key. */
    public String getVendor() {
        return vendor;
    }

    /** The VerificationParameters. */
    public String getParameters() {
        return parameters;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scriptUrl);
        dest.writeString(vendor);
        dest.writeString(parameters);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<MAdvertiseVerification> CREATOR = new Creator<MAdvertiseVerification>() {
        public MAdvertiseVerification createFromParcel(Parcel in) {
            return new MAdvertiseVerification(in);
        }

        public MAdvertiseVerification[] newArray(int size) {
            return new MAdvertiseVerification[size];
        }
    };
}
