/*
 * Pairs a media URL with a VPAID flag in an immutable Parcelable so the chosen file can be passed
 * between components. The flag travels as one byte, 1 for true and 0 for false, and the Parcel
 * constructor reads fields back in the write order.
 */
package com.soltebex.sdk.perf.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The media file chosen for playback: its URL, and whether it is a VPAID creative.
 */
public class MNGMediaFile implements Parcelable {

    private final String url;
    private final boolean vpaid;

    public MNGMediaFile(String url, boolean vpaid) {
        this.url = url;
        this.vpaid = vpaid;
    }

    protected MNGMediaFile(Parcel in) {
        url = in.readString();
        // Any non-zero byte reads as true.
        vpaid = in.readByte() != 0;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVpaid() {
        return vpaid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeByte((byte) (vpaid ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MNGMediaFile> CREATOR = new Creator<MNGMediaFile>() {
        public MNGMediaFile createFromParcel(Parcel in) {
            return new MNGMediaFile(in);
        }

        public MNGMediaFile[] newArray(int size) {
            return new MNGMediaFile[size];
        }
    };
}
