/*
 * Shows a full-screen VideoView that streams the URI from the launching intent's "video_url"
 * extra, and finishes the activity when playback completes.
 */
package com.soltebex.sdk.perf.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the video of the "video_url" extra full screen and closes at its end (MRAID playVideo).
 */
public class MNGVideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // Finishing on completion is the only way the activity closes itself; otherwise it stays
        // open until the user leaves.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        videoView.start();
    }
}
