/*
 * Names the ad session and playback events the SDK can report.
 */
package com.soltebex.sdk.perf.event;

public enum AdEventType {
    ad_session_in_progress,
    ad_session_not_started,
    error,

    user_close,

    completed,
    cancelled,
    stopped,
    pause,
    video_start,
    resumed,
    skipped
}
