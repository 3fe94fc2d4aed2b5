/*
 * Carries the video playback options from the ad response's JSON to the player, and across
 * components as a Parcelable. Values start at the field defaults, may be overwritten from JSON,
 * and are written to and read from a Parcel in one fixed order.
 */
package com.soltebex.sdk.perf.video.util;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * How the video player plays an ad: audio mode ("auto", "on" or "muted"), autoplay, and the
 * blurred overlay behind the video.
 */
public class MNGVideoSettings implements Parcelable {

    private String audioMode = "auto";
    private boolean autoPlay = true;
    private boolean blurEnabled;
    private float overlayAlpha = 0.5f;
    private float blurRadius = 25f;

    public MNGVideoSettings() {
    }

    /**
     * From the response's videoSettings object; missing keys keep the defaults.
     */
    public MNGVideoSettings(JSONObject json) {
        // Each key falls back to the current field value, so a missing key keeps the default. The
        // JSON key "blur" sets blurEnabled.
        audioMode = json.optString("audioMode", audioMode);
        autoPlay = json.optBoolean("autoPlay", autoPlay);
        blurEnabled = json.optBoolean("blur", blurEnabled);
        overlayAlpha = (float) json.optDouble("overlayAlpha", overlayAlpha);
        blurRadius = (float) json.optDouble("blurRadius", blurRadius);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding a field means
     * changing both methods in step, or values shift into the wrong fields.
     */
    protected MNGVideoSettings(Parcel in) {
        audioMode = in.readString();
        autoPlay = in.readByte() != 0;
        blurEnabled = in.readByte() != 0;
        overlayAlpha = in.readFloat();
        blurRadius = in.readFloat();
    }

    public String getAudioMode() {
        return audioMode;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    public float getOverlayAlpha() {
        return overlayAlpha;
    }

    /** In (0, 25], as the blur script accepts. */
    public float getBlurRadius() {
        return blurRadius;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audioMode);
        // Booleans travel as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (autoPlay ? 1 : 0));
        dest.writeByte((byte) (blurEnabled ? 1 : 0));
        dest.writeFloat(overlayAlpha);
        dest.writeFloat(blurRadius);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MNGVideoSettings> CREATOR = new Creator<MNGVideoSettings>() {
        public MNGVideoSettings createFromParcel(Parcel in) {
            return new MNGVideoSettings(in);
        }

        public MNGVideoSettings[] newArray(int size) {
            return new MNGVideoSettings[size];
        }
    };
}
