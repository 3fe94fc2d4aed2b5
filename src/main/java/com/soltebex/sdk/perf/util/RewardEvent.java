package com.soltebex.sdk.perf.util;

/**
 * Events the full-screen ad activity broadcasts under the extra "message". Receivers switch on the
 * ordinal (0 close, 1 click), so the order of the first two is fixed.
 */
public enum RewardEvent {
    COMPLETE,
    CLICK,
    INTER_CLOSED,
    ACTION_CLICKED,
    REWARD_ACTION_COMPLETED
}
