/*
 * Gives the view built by AdImageUtils.createVideoView autoplay: playback starts as soon as the
 * player reports the video prepared. All other player events, such as pause, completion, error,
 * click and progress, arrive here and are ignored.
 */
package com.soltebex.sdk.appsfire.i;

import com.soltebex.sdk.perf.video.util.VideoPlayerView;

final class VideoPreparedListener implements VideoPlayerView.VideoStateListener {
    final VideoPlayerView videoView;

    VideoPreparedListener(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void videoPrepared() {
        videoView.play();
    }

    @Override
    public void videoPaused() {

    }

    @Override
    public void videoPlay(boolean autoPlay) {

    }

    @Override
    public void videoResumed() {

    }

    @Override
    public void videoCompleted() {

    }

    @Override
    public void videoError() {

    }

    @Override
    public void videoClicked() {

    }

    @Override
    public void videoProgress(int percentage) {

    }
}
