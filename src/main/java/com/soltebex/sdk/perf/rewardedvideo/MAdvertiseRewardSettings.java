/*
 * Wraps one MAdvertiseReward so it can travel in a Parcel with a rewarded video response. The
 * reward is fixed when the object is built.
 */
package com.soltebex.sdk.perf.rewardedvideo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The reward settings of a rewarded video response.
 */
public class MAdvertiseRewardSettings implements Parcelable {

    private final MAdvertiseReward reward;

    public MAdvertiseRewardSettings(MAdvertiseReward reward) {
        this.reward = reward;
    }

    protected MAdvertiseRewardSettings(Parcel in) {
        // Reads the single value that writeToParcel writes, so the two must stay in step. A null
        // reward comes back as null. The reward class's loader is passed so the class can be found
        // when unparcelling.
        reward = in.readParcelable(MAdvertiseReward.class.getClassLoader());
    }

    public MAdvertiseReward getReward() {
        return reward;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(reward, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MAdvertiseRewardSettings> CREATOR = new Creator<MAdvertiseRewardSettings>() {
        public MAdvertiseRewardSettings createFromParcel(Parcel in) {
            return new MAdvertiseRewardSettings(in);
        }

        public MAdvertiseRewardSettings[] newArray(int size) {
            return new MAdvertiseRewardSettings[size];
        }
    };
}
