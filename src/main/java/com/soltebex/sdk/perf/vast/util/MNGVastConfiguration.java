/*
 * Accumulates what is needed to play and track one ad, possibly from several linears: trackers
 * grouped by event name, verifications, companions, the media file, duration and click-through.
 * Tracker lists are created lazily per event name, so every getter returns a live, never-null list
 * that callers dispatch or extend. updateProgress derives the time-based trackers from
 * currentPosition and duration, which must be set before it is called, and sends them through
 * TrackerDispatcher. The whole state, tracked flags included, round-trips through a Parcel.
 */
package com.soltebex.sdk.perf.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.soltebex.sdk.perf.ad.TrackerDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The playable ad built from a VAST document and its wrappers: media file, duration, click-through,
 * trackers by VAST event name, companions and OMID verification.
 */
public class MNGVastConfiguration implements Parcelable {

    /**
     * Keyed by the VAST event attribute as written (VastLinear files closeLinear under close),
     * plus the keys impression, error and click added here; lists are appended to and never
     * replaced.
     */
    private final Map<String, List<MNGTracker>> trackers = new HashMap<>();
    private final List<MAdvertiseVerification> verifications = new ArrayList<>();
    private MNGMediaFile mediaFile;
    private Integer duration;
    /**
     * Compared directly with duration, so it must use the same unit, milliseconds.
     */
    private int currentPosition;
    private String clickThroughUrl;
    /**
     * Raw offset text, parsed only when getProgressOffset is called.
     */
    private String progressOffset;
    private MNGCompanionAdConfiguration portraitCompanion;
    private MNGCompanionAdConfiguration landscapeCompanion;

    public MNGVastConfiguration() {
    }

    /** Never null, so every list can be dispatched. */
    private List<MNGTracker> list(String event) {
        // A lookup stores an empty list, so even a getter call adds a key that writeToParcel later
        // writes.
        List<MNGTracker> list = trackers.get(event);
        if (list == null) {
            list = new ArrayList<>();
            trackers.put(event, list);
        }
        return list;
    }

    /**
     * Appends the linear's tracking events and click trackers; media file and duration are set
     * apart, so wrapper linears only add trackers.
     */
    public void addLinear(VastLinear linear) {
        // Lists are appended per event in call order, so trackers from several linears accumulate
        // under one key.
        for (Map.Entry<String, List<MNGTracker>> entry : linear.trackingEvents.entrySet()) {
            list(entry.getKey()).addAll(entry.getValue());
        }
        list("click").addAll(linear.clickTrackers);
        // The first non-null offset wins; a linear whose progress tracker had no offset attribute
        // sets an empty string, which counts as set here but parses to null.
        if (progressOffset == null) {
            progressOffset = linear.progressOffset;
        }
    }

    public void addImpressionTrackers(List<MNGTracker> impressionTrackers) {
        list("impression").addAll(impressionTrackers);
    }

    public void addErrorTrackers(List<MNGTracker> errorTrackers) {
        list("error").addAll(errorTrackers);
    }

    public void addVerifications(List<MAdvertiseVerification> verifications) {
        // Appended in call order; getVerification reads only index 0.
        this.verifications.addAll(verifications);
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setMediaFile(MNGMediaFile mediaFile) {
        this.mediaFile = mediaFile;
    }

    public MNGMediaFile getMediaFile() {
        return mediaFile;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /** The first verification of the innermost ad, or null. */
    public MAdvertiseVerification getVerification() {
        return verifications.isEmpty() ? null : verifications.get(0);
    }

    public void setPortraitCompanion(MNGCompanionAdConfiguration portraitCompanion) {
        this.portraitCompanion = portraitCompanion;
    }

    public MNGCompanionAdConfiguration getPortraitCompanion() {
        return portraitCompanion;
    }

    public void setLandscapeCompanion(MNGCompanionAdConfiguration landscapeCompanion) {
        this.landscapeCompanion = landscapeCompanion;
    }

    public MNGCompanionAdConfiguration getLandscapeCompanion() {
        return landscapeCompanion;
    }

    public boolean hasCompanionAds() {
        return portraitCompanion != null || landscapeCompanion != null;
    }

    /**
     * Fires, from the current position, the impression and creativeView trackers once playback has
     * begun, and the quartile trackers once reached. Each fires once.
     */
    public void updateProgress() {
        // Nothing fires at position 0 or below, so impression and creativeView wait for the first
        // positive position.
        if (currentPosition <= 0) {
            return;
        }
        // Passed along with every dispatch; null when no media file has been set.
        String assetUri = mediaFile == null ? null : mediaFile.getUrl();
        TrackerDispatcher dispatcher = TrackerDispatcher.getInstance();
        dispatcher.dispatchTrackers(list("impression"), null, currentPosition, assetUri, null);
        dispatcher.dispatchTrackers(list("creativeView"), null, currentPosition, assetUri, null);
        // Without a positive duration the quartiles cannot be computed, so only impression and
        // creativeView are sent.
        if (duration == null || duration <= 0) {
            return;
        }
        // Integer thresholds: for duration 10001 they are 2500, 5000 and 7500 (3 times 10001 is
        // 30003, divided by 4); every call hands all lists already reached to the dispatcher
        // again.
        if (currentPosition >= duration / 4) {
            dispatcher.dispatchTrackers(list("firstQuartile"), null, currentPosition, assetUri, null);
        }
        if (currentPosition >= duration / 2) {
            dispatcher.dispatchTrackers(list("midpoint"), null, currentPosition, assetUri, null);
        }
        if (currentPosition >= duration * 3 / 4) {
            dispatcher.dispatchTrackers(list("thirdQuartile"), null, currentPosition, assetUri, null);
        }
    }

    /** VAST start: the first play. */
    public List<MNGTracker> getPlayTrackers() {
        return list("start");
    }

    /** VAST rewind: a replay. */
    public List<MNGTracker> getRewindTrackers() {
        return list("rewind");
    }

    public List<MNGTracker> getCompleteTrackers() {
        return list("complete");
    }

    public List<MNGTracker> getPauseTrackers() {
        return list("pause");
    }

    public List<MNGTracker> getResumeTrackers() {
        return list("resume");
    }

    public List<MNGTracker> getCloseTrackers() {
        return list("close");
    }

    public List<MNGTracker> getClickTrackers() {
        return list("click");
    }

    public List<MNGTracker> getErrorTrackers() {
        return list("error");
    }

    public List<MNGTracker> getMuteTrackers() {
        return list("mute");
    }

    public List<MNGTracker> getUnmuteTrackers() {
        return list("unmute");
    }

    public List<MNGTracker> getProgressTrackers() {
        return list("progress");
    }

    /**
     * The progress offset in milliseconds, from "HH:MM:SS[.mmm]" or a percentage of the duration;
     * null when there is none.
     */
    public Integer getProgressOffset() {
        // Null and empty both mean no offset, which covers the empty attribute case.
        if (progressOffset == null || progressOffset.isEmpty()) {
            return null;
        }
        if (progressOffset.endsWith("%")) {
            try {
                // Percent of duration, truncated: with duration 30000, 12.5% gives 30000 times
                // 12.5 over 100, so 3750; null while the duration is unknown.
                return duration == null ? null
                        : (int) (duration * Double.parseDouble(progressOffset.substring(0, progressOffset.length() - 1)) / 100);
            } catch (NumberFormatException e) {
                // A non-numeric percentage such as abc% yields null rather than an exception.
                return null;
            }
        }
        // Any text without a trailing percent sign goes to the clock-time parser.
        return VastXmlParser.parseTime(progressOffset);
    }

    protected MNGVastConfiguration(Parcel in) {
        // The tracker map is read as a count followed by name and list pairs, the shape
        // writeToParcel writes.
        int events = in.readInt();
        for (int i = 0; i < events; i++) {
            trackers.put(in.readString(), in.createTypedArrayList(MNGTracker.CREATOR));
        }
        // Fills the already-created final list, which is empty at this point.
        in.readTypedList(verifications, MAdvertiseVerification.CREATOR);
        mediaFile = in.readParcelable(MNGMediaFile.class.getClassLoader());
        // readValue pairs with writeValue, so a null duration survives the round trip, unlike
        // readInt.
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        currentPosition = in.readInt();
        clickThroughUrl = in.readString();
        progressOffset = in.readString();
        portraitCompanion = in.readParcelable(MNGCompanionAdConfiguration.class.getClassLoader());
        landscapeCompanion = in.readParcelable(MNGCompanionAdConfiguration.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // HashMap iteration order is arbitrary, which is harmless because the reader rebuilds the
        // map by key.
        dest.writeInt(trackers.size());
        for (Map.Entry<String, List<MNGTracker>> entry : trackers.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeTypedList(entry.getValue());
        }
        dest.writeTypedList(verifications);
        dest.writeParcelable(mediaFile, flags);
        dest.writeValue(duration);
        dest.writeInt(currentPosition);
        dest.writeString(clickThroughUrl);
        dest.writeString(progressOffset);
        dest.writeParcelable(portraitCompanion, flags);
        dest.writeParcelable(landscapeCompanion, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MNGVastConfiguration> CREATOR = new Creator<MNGVastConfiguration>() {
        public MNGVastConfiguration createFromParcel(Parcel in) {
            return new MNGVastConfiguration(in);
        }

        public MNGVastConfiguration[] newArray(int size) {
            return new MNGVastConfiguration[size];
        }
    };
}
