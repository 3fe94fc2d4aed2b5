/*
 * Immutable holder of a bid for another network, made parcelable so it can travel in an Intent or
 * Bundle. The parcel constructor reads the three strings in the same order writeToParcel writes
 * them: network, bid id, token. Changing one order without the other would swap the fields.
 */
package com.soltebex.sdk.perf.bidding;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The bid an ad response carries for another network: the network name, its bid id and token.
 */
public class BluestackBiddingResponse implements Parcelable {

    private final String network;
    private final String bidId;
    private final String bidToken;

    public BluestackBiddingResponse(String network, String bidId, String bidToken) {
        this.network = network;
        this.bidId = bidId;
        this.bidToken = bidToken;
    }

    /**
     * Null strings come back as null, because writeString records them as null.
     */
    protected BluestackBiddingResponse(Parcel in) {
        network = in.readString();
        bidId = in.readString();
        bidToken = in.readString();
    }

    public String getNetwork() {
        return network;
    }

    public String getBidId() {
        return bidId;
    }

    public String getBidToken() {
        return bidToken;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(network);
        dest.writeString(bidId);
        dest.writeString(bidToken);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Parcelable requires a static field named CREATOR, and the platform looks it up by that name.
     */
    public static final Creator<BluestackBiddingResponse> CREATOR = new Creator<BluestackBiddingResponse>() {
        public BluestackBiddingResponse createFromParcel(Parcel in) {
            return new BluestackBiddingResponse(in);
        }

        public BluestackBiddingResponse[] newArray(int size) {
            return new BluestackBiddingResponse[size];
        }
    };
}
