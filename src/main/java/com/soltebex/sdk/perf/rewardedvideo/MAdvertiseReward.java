/*
 * Holds a reward's amount and currency as strings, and lets Android pass it between components as
 * a Parcelable. Values are set through the setters after the no-argument constructor, or rebuilt
 * from a Parcel through CREATOR, which calls the protected Parcel constructor.
 */
package com.soltebex.sdk.perf.rewardedvideo;

import android.os.Parcel;
import android.os.Parcelable;

public class MAdvertiseReward implements Parcelable {

    private String amount;

    private String currency;

    public MAdvertiseReward() {
        // Public constructor
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A field that was never set prints as null.
        return "{" +
                "Amount=" + amount +
                ", Currency=" + currency +
                '}';
    }

    // Parcelling methods

    protected MAdvertiseReward(Parcel in) {
        // Must read in the order writeToParcel writes, amount then currency, or the two values
        // come back swapped.
        amount = in.readString();
        currency = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(currency);
    }

    public static final Parcelable.Creator<MAdvertiseReward> CREATOR = new Parcelable.Creator<MAdvertiseReward>() {
        @Override
        public MAdvertiseReward createFromParcel(Parcel in) {
            return new MAdvertiseReward(in);
        }

        @Override
        public MAdvertiseReward[] newArray(int size) {
            return new MAdvertiseReward[size];
        }
    };
}
