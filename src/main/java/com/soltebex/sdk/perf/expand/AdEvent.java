package com.soltebex.sdk.perf.expand;

/**
 * MRAID commands whose failures are reported to the creative.
 */
public enum AdEvent {
    EXPAND("expand"),
    RESIZE("resize"),
    CREATE_CALENDAR_EVENT("createCalendarEvent"),
    STORE_PICTURE("storePicture");

    private final String command;

    AdEvent(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
