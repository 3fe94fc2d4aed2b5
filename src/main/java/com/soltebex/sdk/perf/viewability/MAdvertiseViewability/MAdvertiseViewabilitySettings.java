/*
 * Holds the thresholds an ad view must reach: minimum visible width and height, visible percent,
 * effective alpha, and a period in seconds. Values are parsed from strings and carried across
 * processes as a Parcelable. Each setter catches a parse failure and stores zero instead, and a
 * zero threshold passes for any non-negative sample value.
 */
package com.soltebex.sdk.perf.viewability.MAdvertiseViewability;

import android.os.Parcel;
import android.os.Parcelable;

public class MAdvertiseViewabilitySettings implements Parcelable {
    private int width;
    private int height;
    private int percent;
    private float period;
    private float alpha;

    public static final Creator<MAdvertiseViewabilitySettings> CREATOR = new Creator<MAdvertiseViewabilitySettings>() {
        @Override
        public MAdvertiseViewabilitySettings createFromParcel(Parcel in) {
            return new MAdvertiseViewabilitySettings(in);
        }

        @Override
        public MAdvertiseViewabilitySettings[] newArray(int size) {
            return new MAdvertiseViewabilitySettings[size];
        }
    };

    /**
     * Expects "WIDTHxHEIGHT", so "300x250" gives 300 and 250. Any other part count, such as "300"
     * or "1x2x3", leaves both fields unchanged, while a bad number zeroes only its own side.
     */
    public void setSize(String size) {
        String[] split = size.split("x");
        if (split.length!=2) return;

        try {
            this.width = Integer.valueOf(split[0]);
        } catch (NumberFormatException ignored) {
            this.width = 0;
        }

        try {
            this.height = Integer.valueOf(split[1]);
        } catch (NumberFormatException ignored) {
            this.height = 0;
        }
    }

    /**
     * Must read the fields in the same order writeToParcel writes them: three ints, then two
     * floats.
     */
    protected MAdvertiseViewabilitySettings(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        percent = in.readInt();
        period = in.readFloat();
        alpha = in.readFloat();
    }

    public MAdvertiseViewabilitySettings() {
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(String alpha) {
        try {
            this.alpha = Float.valueOf(alpha);
        } catch (NumberFormatException ignored) {
            this.alpha = 0;
        }
    }

    public int getHeight() {
        return height;
    }

    public void setPercent(String percent) {
        try {
            this.percent = Integer.valueOf(percent);
        } catch (NumberFormatException ignored) {
            this.percent = 0;
        }
    }

    public int getPercent() {
        return percent;
    }

    public void setPeriod(String period) {
        try {
            this.period = Float.valueOf(period);
        } catch (NumberFormatException ignored) {
            this.period = 0;
        }
    }

    /**
     * Converts seconds to whole milliseconds by truncating: "1.5" gives 1500, and "0.0005" gives
     * 0.
     */
    public int getPeriodMillis() {
        return (int)(period*1000);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "{" +
                "width=" + width +
                ", height=" + height +
                ", percent=" + percent +
                ", period=" + period +
                ", alpha=" + alpha +
                '}';
    }

    /**
     * Any change to this order must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(percent);
        dest.writeFloat(period);
        dest.writeFloat(alpha);
    }
}
