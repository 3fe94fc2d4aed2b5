/*
 * Plays a video from a URL into a TextureView scaled to fit the view without distortion. Behind it
 * sit a blurred copy of recent frames and a tint cover; above it are a click overlay, a loading
 * spinner and a companion control view. loadVideo creates the MediaPlayer, picks its starting
 * volume from the settings, wires prepare, error, completion, buffering and surface callbacks, and
 * prepares asynchronously. play and pause then drive the player, audio focus and a 50 ms progress
 * loop on the main thread. The package-private player, volume and listener fields are shared with
 * the small listener classes, and release tears it all down.
 */
package com.soltebex.sdk.perf.video.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.ad.VideoAdView;
import com.soltebex.sdk.perf.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;

import java.io.IOException;

public class VideoPlayerView extends RelativeLayout {
    private TextureView textureView;
    private ImageView frameView;
    /**
     * Top-most child; its listeners list holds the internal VideoEventListener plus any listener
     * added through addEventListener.
     */
    CompanionAdView controls;
    VideoStateListener videoListener;
    VideoBufferVolumeListener bufferListener;
    MediaPlayer mediaPlayer;
    private FrameLayout clickOverlay;
    private ProgressBar progressBar;
    private AudioManager audioManager;
    private Bitmap blurBitmap;
    private View coverView;
    private MNGVideoSettings settings;
    private Bitmap frameBitmap;
    private RenderScript renderScript;
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private ScriptIntrinsicBlur blurScript;
    private Bitmap endFrame;
    private int backgroundColor = Color.BLACK;

    /**
     * Current player volume, set to 0 or 1 here and in the listeners; lastVolume holds the volume
     * to restore when audio focus returns.
     */
    float volume, lastVolume;
    /**
     * False until the first play(), so the first videoPlay call reports false and later fresh
     * starts report true.
     */
    private boolean playRequested;


    /**
     * Keeps at most one GlobalLayoutListener registered; that listener clears this flag after it
     * runs.
     */
    boolean layoutListenerAdded = false;

    private boolean paused;
    /**
     * Becomes true on the first play() and gates both the surface-loss pause and the surface swap
     * on size changes.
     */
    private boolean started;
    /**
     * Set when losing the surface paused playback; the surface coming back resumes it.
     */
    private boolean pausedForSurface;
    private Surface videoSurface;

    /**
     * The same instance is used to request and to abandon focus, because abandonAudioFocus matches
     * on the listener.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;


    /**
     * Builds all child views at once; settings must not be null because updateVideoLayout and
     * loadVideo read it without a check.
     */
    public VideoPlayerView(Context context, MNGVideoSettings settings, int backgroundColor) {
        super(context);
        setKeepScreenOn(true);
        this.settings = settings;
        this.backgroundColor = backgroundColor;
        initViews(context);
    }

    /**
     * Added listeners receive the same control events as the internal VideoEventListener.
     */
    public void addEventListener(CompanionAdView.CompanionEventListener listener) {
        controls.listeners.add(listener);
    }

    /**
     * Reports videoPaused even with no player or when already paused, and stops the progress loop
     * until the next play().
     */
    public void pause() {
        paused = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (videoListener != null) {
            videoListener.videoPaused();
        }

        if (handler != null && progressTask != null) handler.removeCallbacks(progressTask);
    }

    /**
     * Transient focus is requested only when the volume is above 0, so muted playback leaves other
     * audio alone.
     */
    public void play() {
        if (volume > 0 && audioManager != null)
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        controls.showMainContent();
        updateVideoLayout();
        started = true;
        if (mediaPlayer != null) {
            mediaPlayer.start();

            if (handler != null && progressTask != null) {
                // A call while already playing keeps a single progress chain.
                handler.removeCallbacks(progressTask);
                handler.post(progressTask);
            }

            // Buffer start is reported once per buffering cycle; the buffering update listener
            // resets the flag when it reaches 100 percent.
            if (!bufferingStarted && bufferListener != null) {
                bufferListener.videoBufferStart();
                bufferingStarted = true;
                bufferingEnded = false;
            }
        }
        // For example, the first call reports videoPlay(false); play() after pause() reports
        // videoResumed; play() again without a pause, such as a replay, reports videoPlay(true).
        if (paused) {
            if (videoListener != null) {
                videoListener.videoResumed();
            }
        } else if (videoListener != null) {
            videoListener.videoPlay(playRequested);
        }
        paused = false;
        this.playRequested = true;
    }

    /**
     * The new view size is known only after the next layout, so the video is refitted from a
     * one-shot layout listener.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (!layoutListenerAdded) {
            layoutListenerAdded = true;
            getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(VideoPlayerView.this));
        }

    }

    /**
     * The player is stopped and its progress loop and focus released before release() frees it.
     * Afterwards the child views, bitmaps and RenderScript objects are dropped, and play and pause
     * skip progress handling because the handler is null.
     */
    public void release() {
        controls.release();
        // stop() is valid only on a prepared player; release() below frees one in any state.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (handler != null && progressTask != null) handler.removeCallbacks(progressTask);
        if (audioManager != null) audioManager.abandonAudioFocus(audioFocusListener);
        progressTask = null;
        handler = null;
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = null;
        videoListener = null;
        removeAllViews();
        textureView = null;
        progressBar = null;
        frameView = null;
        // Bitmaps and RenderScript objects are freed only if they exist and are not already
        // recycled, so this works whether or not blur ever ran.
        if (frameBitmap != null && !frameBitmap.isRecycled()) frameBitmap.recycle();
        frameBitmap = null;
        if (blurBitmap != null && !blurBitmap.isRecycled()) blurBitmap.recycle();
        blurBitmap = null;
        if (renderScript != null) renderScript.destroy();
        renderScript = null;
        if (inputAllocation != null) inputAllocation.destroy();
        inputAllocation = null;
        if (outputAllocation != null) outputAllocation.destroy();
        outputAllocation = null;
        if (blurScript != null) blurScript.destroy();
        blurScript = null;
        progressBar = null;
        coverView = null;
        clickOverlay = null;
        audioManager = null;
    }

    /**
     * Child order sets drawing order: blurred frame at the bottom, then the tint cover, video,
     * click overlay, spinner, and the controls on top.
     */
    private void initViews(Context context) {

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener(this);


        textureView = new TextureView(context);
        // The click overlay reuses this same params object, so the width and height set later by
        // updateVideoLayout change it too.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView.setLayoutParams(params);
        textureView.setId(0);

        clickOverlay = new FrameLayout(context);
        clickOverlay.setLayoutParams(params);
        clickOverlay.setOnClickListener(new OverlayClickListener(this));


        controls = new CompanionAdView(context);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        controls.setLayoutParams(containerParams);
        controls.listeners.add(new VideoEventListener(this));
        controls.setImageOnClickListener(new ControlClickListener(this));


        // Opaque black until a surface exists; its alpha and color are then set from the blur
        // settings.
        coverView = new View(context);
        coverView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        coverView.setBackgroundColor(Color.BLACK);

        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressParams);
        progressBar.setVisibility(GONE);

        addView(frameView);
        addView(coverView);
        addView(textureView);
        addView(clickOverlay);
        addView(progressBar);
        addView(controls);
    }

    /**
     * Fits the video inside the view and keeps its aspect ratio. For example, a 1080x1920 view and
     * a 1280x720 video give scaleW 0.84375 and scaleH 2.67, so the centred texture becomes
     * 1080x607.
     */
    void updateVideoLayout() {
        float videoW = 0f, videoH = 0f;
        if (mediaPlayer != null) {
            videoW = mediaPlayer.getVideoWidth();
            videoH = mediaPlayer.getVideoHeight();
        }

        // Float division by a zero video size yields infinity or NaN rather than throwing; the
        // check below discards those results.
        float scaleW = getWidth() / videoW, scaleH = getHeight() / videoH;
        // With no player, an unknown video size or an unmeasured view, the fit is retried after
        // the next layout pass.
        if (getHeight() == 0 || getWidth() == 0 || videoH == 0 || videoW == 0) {
            if (!layoutListenerAdded) {
                layoutListenerAdded = true;
                getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(VideoPlayerView.this));
            }
            return;
        }
        float scale = Math.min(scaleW, scaleH);
        if (scale == 0) return;
        RelativeLayout.LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        params.width = (int) (videoW * scale);
        params.height = (int) (videoH * scale);
        textureView.setLayoutParams(params);
        // The controls get the same bounds, so their overlay matches the video.
        controls.setOverlay(params, settings.getOverlayAlpha());
    }

    /**
     * These pair the buffer start and end reports so that each is sent once per cycle.
     */
    private boolean bufferingStarted = false, bufferingEnded = false;

    /**
     * Each call creates a new MediaPlayer and shows the spinner until it is prepared; playback
     * itself still needs play().
     */
    public void loadVideo(String videoURL) throws IOException {
        progressBar.setVisibility(VISIBLE);
        mediaPlayer = new MediaPlayer();
        float vol = 1;
        // An audio mode other than these three leaves the player at its default volume and the
        // volume field unchanged.
        switch (settings.getAudioMode()) {
            case "auto":
                // follows the ringer volume
                if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                    vol = 1;
                    volume = vol;
                    if (controls != null) controls.setUnmuted();
                } else {
                    if (controls != null) controls.setMuted();
                    vol = 0;
                    volume = vol;
                }

                mediaPlayer.setVolume(vol, vol);
                break;
            case "on":
                if (controls != null) controls.setUnmuted();
                vol = 1;
                volume = vol;
                mediaPlayer.setVolume(vol, vol);
                break;
            case "muted":
                if (controls != null) controls.setMuted();
                vol = 0;
                volume = vol;
                mediaPlayer.setVolume(vol, vol);
                break;

        }
        // setDataSource may throw IOException, which leaves the spinner showing and passes to the
        // caller.
        mediaPlayer.setDataSource(videoURL);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once the dimensions are known, the video is fitted and the autoplay setting
                // picks the main content or the end card; nothing starts playing here.
                updateVideoLayout();
                progressBar.setVisibility(GONE);
                if (settings.isAutoPlay()) controls.showMainContent();
                else controls.showEndCard();
                if (videoListener != null) videoListener.videoPrepared();
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (videoListener != null) videoListener.videoError();
                // Returning false makes MediaPlayer also call the completion listener, so an error
                // also shows the companion and reports videoCompleted.
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (controls != null) {
                    // The last rendered frame goes to the companion, along with the end frame if
                    // it has not been recycled.
                    Bitmap textureBitmap = textureView != null ? textureView.getBitmap() : null;
                    controls.showCompanion(textureBitmap, endFrame != null && !endFrame.isRecycled() ? endFrame : null, backgroundColor);
                }
                if (videoListener != null) videoListener.videoCompleted();
                releaseAudioFocus(VideoPlayerView.this);
            }
        });


        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Buffer end is reported the first time the buffer reaches 100 percent; clearing
                // bufferingStarted lets a later play() report a new start.
                if (!bufferingEnded && percent == 100 && bufferListener != null) {
                    bufferListener.videoBufferEnd();
                    bufferingEnded = true;
                    bufferingStarted = false;
                }
            }
        });

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Detaches and releases any previous surface before attaching the new one.
                mediaPlayer.setSurface(null);
                if (videoSurface != null) videoSurface.release();
                videoSurface = new Surface(surface);
                mediaPlayer.setSurface(videoSurface);
                // If destroying the surface paused playback, it resumes here; a pause made before
                // stays.
                if (pausedForSurface) {
                    pausedForSurface = false;
                    play();
                }

                // With blur on, the cover becomes a translucent tint over the blurred frame;
                // otherwise it is fully opaque in the background color.
                coverView.setAlpha(settings.isBlurEnabled() ? settings.getOverlayAlpha() : 1);
                if (!settings.isBlurEnabled()) coverView.setBackgroundColor(backgroundColor);

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Pauses only while playing, so a surface lost before the first play or after a
                // pause does not report videoPaused.
                if (started && !paused) {
                    pausedForSurface = true;
                    pause();
                }
                // The player lets go of the surface, and the texture is released with it.
                if (mediaPlayer != null) mediaPlayer.setSurface(null);
                if (videoSurface != null) videoSurface.release();
                videoSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Before the first play, the surface attached in onSurfaceTextureAvailable is
                // kept.
                if (mediaPlayer != null && started) {

                    mediaPlayer.setSurface(null);
                    if (videoSurface != null) videoSurface.release();
                    videoSurface = new Surface(surface);
                    mediaPlayer.setSurface(videoSurface);
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Each new video frame refreshes the blurred backdrop.
                if (settings.isBlurEnabled()) captureFrame(VideoPlayerView.this);
            }
        });
        mediaPlayer.prepareAsync();
    }

    public interface VideoStateListener {
        void videoError();

        void videoCompleted();

        void videoClicked();

        void videoPlay(boolean playRequested);

        void videoPaused();

        void videoPrepared();

        void videoResumed();

        /**
         * Receives the position in milliseconds about every 50 ms while the player is playing.
         */
        void videoProgress(int progress);

    }

    public interface VideoBufferVolumeListener {
        void videoBufferStart();

        void videoBufferEnd();

        /**
         * Receives 0 or 1.
         */
        void volumeChange(float vol);
    }

    public void setBufferListener(VideoBufferVolumeListener listener) {
        bufferListener = listener;
    }

    public void setVideoListener(VideoStateListener listener) {
        videoListener = listener;
    }


    public MNGCompanionAdConfiguration getCompanionConfiguration() {
        return controls.getVisibleCompanion();
    }

    /**
     * Returns -1 when there is no player, and the duration in milliseconds otherwise.
     */
    public int getDuration() {
        if (mediaPlayer != null) return mediaPlayer.getDuration();
        return -1;
    }

    public int getPosition() {
        if (mediaPlayer != null) return mediaPlayer.getCurrentPosition();
        return 0;
    }

    /**
     * Returns null when there are no settings.
     */
    public Boolean getAutoPlay() {
        if (settings != null) return settings.isAutoPlay();
        return null;
    }

    /**
     * Runs on the main looper, so progress callbacks reach listeners on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself every 50 ms whether or not the player is playing, until pause or release
     * removes it; it reports progress only while playing.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoListener != null && mediaPlayer != null && mediaPlayer.isPlaying())
                videoListener.videoProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(this, 50);
        }
    };

    /**
     * These static helpers let the listener classes reach the private audio manager and focus
     * listener.
     */
    static void requestAudioFocus(VideoPlayerView videoPlayerView) {

        if (videoPlayerView.audioManager != null)
            videoPlayerView.audioManager.requestAudioFocus(videoPlayerView.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    static void releaseAudioFocus(VideoPlayerView videoPlayerView) {

        if (videoPlayerView.audioManager != null)
            videoPlayerView.audioManager.abandonAudioFocus(videoPlayerView.audioFocusListener);
    }

    /**
     * Blurs the latest frame into frameView. The first call with a usable video size allocates two
     * ARGB bitmaps of that size. Each call then copies the texture into frameBitmap, blurs it in
     * place and redraws. It is synchronized on the view so that overlapping calls never work on
     * the bitmaps at the same time.
     */
    static void captureFrame(VideoPlayerView videoPlayerView) {

        synchronized (videoPlayerView) {
            if (videoPlayerView.settings.isBlurEnabled()) {
                if (videoPlayerView.frameBitmap == null) {
                    int width = videoPlayerView.mediaPlayer.getVideoWidth(), height = videoPlayerView.mediaPlayer.getVideoHeight();
                    try {
                        // A zero video size throws here; frameBitmap stays null and allocation is
                        // retried on the next frame.
                        videoPlayerView.frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                    catch(IllegalArgumentException exception){
                        // invalid video size, no bitmaps are created
                    }
                    if (videoPlayerView.frameBitmap != null) {
                        videoPlayerView.blurBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        if (videoPlayerView.frameView != null)
                            videoPlayerView.frameView.setImageBitmap(videoPlayerView.frameBitmap);
                    }
                }
                if (videoPlayerView.textureView != null && videoPlayerView.frameBitmap != null && !videoPlayerView.frameBitmap.isRecycled())
                    videoPlayerView.textureView.getBitmap(videoPlayerView.frameBitmap);
                // A blur failure skips the redraw for this frame only.
                try {
                    videoPlayerView.applyBlur();
                } catch (Exception e) {
                    return;
                }
                if (videoPlayerView.frameView != null)
                    videoPlayerView.frameView.invalidate();
            }
        }
    }

    /**
     * The first call builds the RenderScript context, the input and output allocations bound to
     * frameBitmap and blurBitmap, and the blur script. Each call then syncs the current bitmap
     * pixels into the input, blurs them into the output, and copies the result back over
     * frameBitmap, which frameView displays.
     */
    private void applyBlur() {
        if (renderScript == null) {
            renderScript = RenderScript.create(getContext());
            inputAllocation = Allocation.createFromBitmap(renderScript, frameBitmap);
            outputAllocation = Allocation.createFromBitmap(renderScript, blurBitmap);

            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            if (blurScript != null && settings != null) blurScript.setRadius(settings.getBlurRadius());
            if (blurScript != null && inputAllocation != null) blurScript.setInput(inputAllocation);
        }
        if (inputAllocation != null) inputAllocation.syncAll(Allocation.USAGE_SHARED);
        if (outputAllocation != null && blurScript != null && frameBitmap != null) {
            blurScript.forEach(outputAllocation);
            outputAllocation.copyTo(frameBitmap);
        }
    }

    /**
     * Position is in milliseconds; the call is ignored without a player.
     */
    public void seekTo(int progress) {
        if (mediaPlayer != null) mediaPlayer.seekTo(progress);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Shown on the companion at completion unless it has been recycled by then.
     */
    public void setEndFrame(Bitmap endFrame) {
        this.endFrame = endFrame;
    }

    public void configureCompanion(MNGVastConfiguration vastConfiguration, VideoAdView videoAdView) {
        controls.setVastConfiguration(vastConfiguration, videoAdView);
    }

    /**
     * Reads 0 while muted or while audio focus is lost.
     */
    public float getVolume() {
        return volume;
    }
}
