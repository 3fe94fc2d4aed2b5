/*
 * Holds a URL, a fixed repeatable flag and a mutable tracked flag that markTracked sets and
 * nothing here clears. Both flags travel through the Parcel as bytes after the URL, so a tracker
 * already marked stays marked once the configuration holding it is unparcelled.
 */
package com.soltebex.sdk.perf.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tracking URL. A repeatable tracker is pinged on every dispatch, any other one only once.
 */
public class MNGTracker implements Parcelable {

    private final String url;
    private final boolean repeatable;
    /**
     * Starts false and only ever changes to true.
     */
    private boolean tracked;

    public MNGTracker(String url, boolean repeatable) {
        this.url = url;
        this.repeatable = repeatable;
    }

    protected MNGTracker(Parcel in) {
        url = in.readString();
        repeatable = in.readByte() != 0;
        // Read after repeatable, matching the write order.
        tracked = in.readByte() != 0;
    }

    public String getUrl() {
        return url;
    }

    public boolean isTracked() {
        return tracked;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public void markTracked() {
        tracked = true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeByte((byte) (repeatable ? 1 : 0));
        dest.writeByte((byte) (tracked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MNGTracker> CREATOR = new Creator<MNGTracker>() {
        public MNGTracker createFromParcel(Parcel in) {
            return new MNGTracker(in);
        }

        public MNGTracker[] newArray(int size) {
            return new MNGTracker[size];
        }
    };
}
