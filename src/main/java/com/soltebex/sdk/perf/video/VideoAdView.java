/*
 * Wraps a VideoPlayerView in a full-size layout and turns the player's callbacks into
 * AdViewListener events. The constructor builds the player from the response's video settings and
 * background, registers itself as the player's listener and starts loading. Readiness, errors,
 * clicks and completion then arrive through the VideoStateListener methods. destroy clears the
 * listener first, so callbacks that arrive later report nothing.
 */
package com.soltebex.sdk.perf.video;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.video.util.VideoPlayerView;
import com.soltebex.sdk.perf.view.HtmlAdView;

import java.io.IOException;

/**
 * Plays the first video URL of a VIDEO format response; the end of the video is reported as
 * closed.
 */
public class VideoAdView extends RelativeLayout implements VideoPlayerView.VideoStateListener {

    private final MNGRequestAdResponse response;
    private HtmlAdView.AdViewListener listener;
    private VideoPlayerView player;

    public VideoAdView(Context context, MNGRequestAdResponse response, HtmlAdView.AdViewListener listener) {
        super(context);
        this.response = response;
        this.listener = listener;
        player = new VideoPlayerView(context, response.getVideoSettings(), response.getBackground());
        player.setVideoListener(this);
        addView(player, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            if (!response.hasVideoUrls()) {
                throw new IOException("No video URL");
            }
            // Only the first URL is tried. A missing URL goes through the same onAdFailed path,
            // with a message such as "java.io.IOException: No video URL".
            player.loadVideo(response.getVideoUrls()[0]);
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.onAdFailed(e.toString());
            }
        }
    }

    public void destroy() {
        listener = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void videoPrepared() {
        // Loaded and shown are both reported once the video is prepared, even when autoplay is off
        // and playback waits for the user.
        if (response.getVideoSettings().isAutoPlay()) {
            player.play();
        }
        if (listener != null) {
            listener.onAdLoaded();
            listener.onAdShown();
        }
    }

    @Override
    public void videoError() {
        if (listener != null) {
            listener.onAdFailed("videoError");
        }
    }

    @Override
    public void videoCompleted() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void videoClicked() {
        // The click URL is opened only when present, but the click is always reported to the
        // listener.
        if (response.getUrlClick() != null && !response.getUrlClick().isEmpty()) {
            DensityUtils.openUrl(response.getUrlClick(), response.getClickType(), getContext());
        }
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /**
     * Play, pause, resume and progress events are received and ignored.
     */
    @Override
    public void videoPlay(boolean playRequested) {
    }

    @Override
    public void videoPaused() {
    }

    @Override
    public void videoResumed() {
    }

    @Override
    public void videoProgress(int progress) {
    }
}
