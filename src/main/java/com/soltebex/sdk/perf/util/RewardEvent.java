/*
 * Five event constants with no fields or behaviour of their own.
 */
package com.soltebex.sdk.perf.util;

/**
 * Events the full-screen ad activity broadcasts under the extra "message".
 */
public enum RewardEvent {
    COMPLETE,
    CLICK,
    INTER_CLOSED,
    ACTION_CLICKED,
    REWARD_ACTION_COMPLETED
}
