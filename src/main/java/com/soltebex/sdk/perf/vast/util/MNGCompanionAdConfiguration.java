/*
 * Snapshots a VastCompanion into a Parcelable value that can travel with the ad configuration. The
 * package-private constructor copies the resource, click-through, size and both tracker lists, the
 * two add methods then append further trackers, and writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.soltebex.sdk.perf.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The companion chosen for one orientation, with the trackers merged from every wrapper level.
 */
public class MNGCompanionAdConfiguration implements Parcelable {

    private final MNGResource resource;
    private final String clickThroughUrl;
    private final int width;
    private final int height;
    private final List<MNGTracker> trackingEvents;
    private final List<MNGTracker> clickTrackers;

    MNGCompanionAdConfiguration(VastCompanion companion) {
        resource = companion.getResource();
        clickThroughUrl = companion.clickThrough;
        width = companion.width;
        height = companion.height;
        // Fresh lists, so trackers appended later land here and not in the companion's own lists.
        trackingEvents = new ArrayList<>(companion.getTrackingEvents());
        clickTrackers = new ArrayList<>(companion.getClickTrackers());
    }

    protected MNGCompanionAdConfiguration(Parcel in) {
        // readParcelable needs a class loader to find MNGResource's CREATOR; a null resource
        // written by writeParcelable reads back as null.
        resource = in.readParcelable(MNGResource.class.getClassLoader());
        clickThroughUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        // createTypedArrayList builds a new ArrayList, so the add methods keep working on an
        // unparcelled instance.
        trackingEvents = in.createTypedArrayList(MNGTracker.CREATOR);
        clickTrackers = in.createTypedArrayList(MNGTracker.CREATOR);
    }

    public MNGResource getResource() {
        return resource;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the live list, not a copy, so changes by callers are what gets parceled.
     */
    public List<MNGTracker> getTrackingEvents() {
        return trackingEvents;
    }

    public List<MNGTracker> getClickTrackers() {
        return clickTrackers;
    }

    /**
     * Appends in order with no de-duplication, so a tracker passed twice is held twice.
     */
    public void addTrackingEvents(List<MNGTracker> trackers) {
        trackingEvents.addAll(trackers);
    }

    public void addClickTrackers(List<MNGTracker> trackers) {
        clickTrackers.addAll(trackers);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(resource, flags);
        dest.writeString(clickThroughUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        // Tracker lists go last, after the fixed-size fields, mirroring the read order.
        dest.writeTypedList(trackingEvents);
        dest.writeTypedList(clickTrackers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MNGCompanionAdConfiguration> CREATOR = new Creator<MNGCompanionAdConfiguration>() {
        public MNGCompanionAdConfiguration createFromParcel(Parcel in) {
            return new MNGCompanionAdConfiguration(in);
        }

        public MNGCompanionAdConfiguration[] newArray(int size) {
            return new MNGCompanionAdConfiguration[size];
        }
    };
}
