/*
 * Holds an immutable companion resource (a type, a format and its content) and moves it through a
 * Parcel. Enum fields travel as ordinals with -1 standing for null, so reordering or inserting
 * enum constants changes what earlier parceled data decodes to. isAvailable is the check companion
 * selection applies before a resource is considered.
 */
package com.soltebex.sdk.perf.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A companion resource: StaticResource, IFrameResource or HTMLResource, with its content (a URL or
 * markup).
 */
public class MNGResource implements Parcelable {

    public enum ResourceType { STATIC_RESOURCE, IFRAME_RESOURCE, HTML_RESOURCE }

    public enum ResourceFormat { IMAGE, JAVASCRIPT, HTML }

    private final ResourceType resourceType;
    private final ResourceFormat resourceFormat;
    private final String content;

    public MNGResource(ResourceType resourceType, ResourceFormat resourceFormat, String content) {
        this.resourceType = resourceType;
        this.resourceFormat = resourceFormat;
        this.content = content;
    }

    protected MNGResource(Parcel in) {
        int type = in.readInt();
        // -1 maps back to null and any other value indexes values(), so the write side must only
        // ever emit ordinals or -1.
        resourceType = type == -1 ? null : ResourceType.values()[type];
        int format = in.readInt();
        resourceFormat = format == -1 ? null : ResourceFormat.values()[format];
        content = in.readString();
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public ResourceFormat getResourceFormat() {
        return resourceFormat;
    }

    public String getContent() {
        return content;
    }

    /**
     * True when the resource element had content.
     */
    public boolean isAvailable() {
        // The format is not checked, so a static resource of unrecognised creative type, whose
        // format is null, still counts; empty content counts as absent.
        return resourceType != null && content != null && !content.isEmpty();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resourceType == null ? -1 : resourceType.ordinal());
        dest.writeInt(resourceFormat == null ? -1 : resourceFormat.ordinal());
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MNGResource> CREATOR = new Creator<MNGResource>() {
        public MNGResource createFromParcel(Parcel in) {
            return new MNGResource(in);
        }

        public MNGResource[] newArray(int size) {
            return new MNGResource[size];
        }
    };
}
