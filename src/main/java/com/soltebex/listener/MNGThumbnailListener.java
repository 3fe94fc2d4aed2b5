/*
 * Covers load, failure, display and close events, and only failure carries data.
 */
package com.soltebex.listener;

/**
 * Thumbnail results of an adapter.
 */
public interface MNGThumbnailListener {
    void thumbnailDidLoad();

    void thumbnailDidFail(Exception exception);

    void thumbnailDidDisplayed();

    void thumbnailDidClosed();
}
