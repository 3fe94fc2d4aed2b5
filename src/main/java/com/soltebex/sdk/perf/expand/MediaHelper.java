package com.soltebex.sdk.perf.expand;

import android.content.Context;

import java.util.Map;

/**
 * Calendar and picture commands of MRAID creatives. Not supported yet: each call throws, which the
 * host reports to the creative as an error event.
 */
public class MediaHelper {

    public void createCalendarEvent(Context context, Map<String, String> event) {
        throw new UnsupportedOperationException("createCalendarEvent");
    }

    public void storePicture(Context context, String url, PictureCallback callback) {
        throw new UnsupportedOperationException("storePicture");
    }

    public void cleanup() {
    }

    /**
     * Identifies the view a stored picture belongs to.
     */
    public interface PictureCallback {
    }
}
