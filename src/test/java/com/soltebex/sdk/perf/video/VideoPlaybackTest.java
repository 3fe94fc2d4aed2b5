/*
 * Plays video ads through PerfAdapter with Robolectric's media player and checks the tracker calls
 * the local server receives, the views left behind, and VideoPlayerView's handling of focus,
 * surface and audio. addMedia registers the shared test video as 8000 ms long with no preparation
 * delay, so time advanced with idleFor on the main looper stands in for playback time. calls reads
 * the server's call log, keeps the paths under a prefix, and sorts them so the order of arrival
 * does not matter. The formats covered are VAST interstitial, banner and infeed, a plain video
 * banner with its player activity, and a VPAID interstitial whose page talks back through a
 * bridge.
 */
package com.soltebex.sdk.perf.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;
import com.soltebex.adapters.PerfAdapter;
import com.soltebex.sdk.perf.ad.CompanionWebView;
import com.soltebex.sdk.perf.interstitial.MNGInterstitialAdActivity;
import com.soltebex.sdk.perf.video.util.CompanionAdView;
import com.soltebex.sdk.perf.view.AdOverlayLayout;
import com.soltebex.sdk.perf.video.util.VideoPlayerView;
import com.soltebex.stub.AdServerTestBase;
import com.soltebex.util.*;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.FutureTask;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest extends AdServerTestBase {
    @Before
    public void addMedia() {
        // Two tests register the same data source again before creating their adapter, to give it
        // an error or a failing address instead.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/media/video.mp4"),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    /** The tracker calls under the given path prefix, sorted, once at least count of them came in (or after 2 s). */
    private List<String> calls(String prefix, int count) throws InterruptedException {
        List<String> calls = new ArrayList<>();
        // Up to 100 rounds of 20 ms, about 2 s; the list is rebuilt each round so calls seen
        // earlier are not counted twice.
        for (int i = 0; i < 100; i++) {
            calls.clear();
            for (String call : server.getCalls()) {
                if (call.startsWith(prefix)) {
                    // Strips the prefix so expectations read as short names such as start or
                    // error?code=400.
                    calls.add(call.substring(prefix.length()));
                }
            }
            if (calls.size() >= count) {
                break;
            }
            Thread.sleep(20);
        }
        // Sorting makes the list independent of the order in which pings arrive from background
        // threads, so expectations are written alphabetically.
        Collections.sort(calls);
        return calls;
    }

    /**
     * Depth-first walk that adds the view itself and every descendant of the given type, each
     * parent before its children.
     */
    private static <T extends View> List<T> findAll(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findAll(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** Calls a bridge method on a thread of its own, as the WebView's bridge thread does. */
    private static Object call(Object bridge, String name) throws Exception {
        // getMethod finds public methods only, and takes no parameter types here, so only
        // no-argument bridge methods can be called this way.
        Method method = bridge.getClass().getMethod(name);
        method.setAccessible(true);
        // FutureTask carries the reflective call's return value, or its exception, back to the
        // caller through get().
        FutureTask<Object> task = new FutureTask<>(() -> method.invoke(bridge));
        new Thread(task).start();
        // get() blocks until the bridge method returns, so anything it posts to the main looper is
        // queued before the test idles.
        return task.get();
    }

    @Test
    public void vastInterstitialPlaysFiresItsTrackersAndEndsOnThePortraitCompanion() throws Exception {
        PerfAdapter adapter = adapter(AdType.SolteBexTypeInterstitial, "vast-inter");
        assertTrue(adapter.createInterstitial(null, false));
        await(1);
        assertTrue(adapter.displayInterstitial());
        ActivityController<MNGInterstitialAdActivity> controller = startedActivity();
        View content = controller.get().findViewById(android.R.id.content);
        VideoPlayerView player = find(content, VideoPlayerView.class);
        // the companion pages finish loading
        for (CompanionWebView page : findAll(player, CompanionWebView.class, new ArrayList<>())) {
            shadowOf(page).getWebViewClient().onPageFinished(page, null);
        }
        // prepared at once, autoplay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After the first 1000 ms, the impression and start pings have arrived.
        assertEquals(List.of("impression", "start"), calls("/video/", 2));
        // Pausing and then playing again yields the pause and resume trackers.
        player.pause();
        player.play();
        View mute = find(player, CompanionAdView.class).getChildAt(0);
        // Two clicks on the first child of the companion view toggle mute and then unmute, each
        // with its own tracker.
        mute.performClick();
        mute.performClick();
        // Child 3 of the player takes the click: it opens the click-through URL and fires the
        // click tracker.
        player.getChildAt(3).performClick();
        Intent click = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("https://advertiser.example/video", click.getDataString());
        assertEquals(List.of("click", "impression", "mute", "pause", "resume", "start", "unmute"), calls("/video/", 7));
        // Advancing the full 8000 ms plays to the end, which fires the quartile and complete
        // trackers and shows the end companion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        // The companion shown at the end has the portrait companion's height, 400.
        assertEquals(400, player.getCompanionConfiguration().getHeight());
        // Tearing the activity down fires the close tracker and the adapter's disappear event.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("click", "close", "complete", "firstQuartile", "impression", "midpoint", "mute", "pause",
                "portrait/view", "resume", "start", "thirdQuartile", "unmute"), calls("/video/", 13));
        assertEquals(List.of("interstitialDidLoad", "interstitialDisappear"), events);
    }

    @Test
    public void vastBannerReportsAPlayerErrorToTheWrapperErrorTracker() throws Exception {
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(8000, 0);
        // The player fails 1000 ms into playback with an unknown media error.
        media.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/media/video.mp4"), media);
        assertTrue(adapter(AdType.SolteBexTypeBanner, "vast-banner").createBanner(new MNGFrame(320, 250), null));
        await(1);
        com.soltebex.sdk.perf.ad.VideoAdView video = find((View) args.get(0), com.soltebex.sdk.perf.ad.VideoAdView.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Advancing 2000 ms passes the error offset, so the wrapper's error tracker receives code
        // 400 after impression and start.
        assertEquals(List.of("error?code=400", "impression", "start"), calls("/video/", 3));
        // After the error, the player view is removed from the ad view.
        assertNull(find(video, VideoPlayerView.class));
    }

    @Test
    public void vastInfeedWithoutAutoplayStartsOnPlayAndGivesTheVolumeBackWithAudioFocus() throws Exception {
        // Ring volume 5 sets the ringer state that the player's audio mode reads when play is
        // called.
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        assertTrue(adapter(AdType.SolteBexTypeInfeed, "vast-infeed").createInfeed(new MAdvertiseInfeedFrame(300, 250), null));
        await(1);
        VideoPlayerView player = find((View) args.get(0), VideoPlayerView.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Without autoplay the position is still 0 after a second of idling.
        assertEquals(0, player.getPosition());
        List<Float> volumes = new ArrayList<>();
        player.setBufferListener(new VideoPlayerView.VideoBufferVolumeListener() {
            public void videoBufferStart() {}
            public void videoBufferEnd() {}
            public void volumeChange(float volume) {
                volumes.add(volume);
            }
        });
        // audio mode "auto" with the ringer on: playing takes the audio focus
        player.play();
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(activity.getSystemService(AudioManager.class))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // A transient loss reports volume 0 to the buffer listener and regaining focus reports 1.
        assertEquals(List.of(0f, 1f), volumes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The start trackers fire only after play was called and time was advanced.
        assertEquals(List.of("impression", "start"), calls("/video/", 2));
    }

    @Test
    public void vastBannerKeepsAPauseAcrossFocusAndSurfaceChangesAndResumesOnlyWhatTheyPaused() throws Exception {
        assertTrue(adapter(AdType.SolteBexTypeBanner, "vast-banner").createBanner(new MNGFrame(320, 250), null));
        await(1);
        com.soltebex.sdk.perf.ad.VideoAdView video = find((View) args.get(0), com.soltebex.sdk.perf.ad.VideoAdView.class);
        VideoPlayerView player = find(video, VideoPlayerView.class);
        TextureView.SurfaceTextureListener surface = find(player, TextureView.class).getSurfaceTextureListener();
        SurfaceTexture texture = new SurfaceTexture(0);
        // One second of idling starts autoplay, so the player is already playing before the pause
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // paused before: losing and regaining focus or the surface leaves it paused
        player.pause();
        video.onWindowFocusChanged(false);
        video.onWindowFocusChanged(true);
        surface.onSurfaceTextureDestroyed(texture);
        surface.onSurfaceTextureAvailable(texture, 320, 250);
        assertTrue(player.isPaused());
        // playing: each pauses it and resumes it when back
        player.play();
        video.onWindowFocusChanged(false);
        // The focus loss pauses on a later main-looper task, so 100 ms are advanced before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(player.isPaused());
        video.onWindowFocusChanged(true);
        // Focus coming back resumes at once, because the pause came from the focus loss and not
        // from a call to pause.
        assertFalse(player.isPaused());
        surface.onSurfaceTextureDestroyed(texture);
        assertTrue(player.isPaused());
        surface.onSurfaceTextureAvailable(texture, 320, 250);
        // A new surface resumes the playback that the destroyed surface paused.
        assertFalse(player.isPaused());
    }

    @Test
    public void vastBannerWhoseMediaAddressFailsIsReleased() throws Exception {
        // Setting this data source throws, so the player never gets prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.getBaseUrl() + "/media/video.mp4"), new IOException("bad address"));
        // the stand-in player fails calls made in a state where they are invalid
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        PerfAdapter adapter = adapter(AdType.SolteBexTypeBanner, "vast-banner");
        assertTrue(adapter.createBanner(new MNGFrame(320, 250), null));
        await(1);
        VideoPlayerView player = find((View) args.get(0), VideoPlayerView.class);
        // Releasing the adapter's memory empties the player view even though playback never
        // started.
        adapter.releaseMemory();
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void plainVideoBannerPlaysAndOpensItsClickAndThePlayerActivityPlaysItsUrl() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/media/plain.mp4"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        assertTrue(adapter(AdType.SolteBexTypeBanner, "video-banner").createBanner(new MNGFrame(320, 250), null));
        await(1);
        assertEquals(List.of("bannerDidLoad"), events);
        VideoPlayerView player = find((View) args.get(0), VideoPlayerView.class);
        // The plain video banner wraps the player in this package's VideoAdView, not the one in
        // the ad package used by the VAST tests.
        assertTrue(player.getParent() instanceof VideoAdView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Autoplay has advanced the position by exactly the 1000 ms idled.
        assertEquals(1000, player.getPosition());
        player.getChildAt(3).performClick();
        // The click-through opens the ad's click URL from the activity.
        assertEquals(server.getBaseUrl() + "/click?ad=414", shadowOf(activity).getNextStartedActivity().getDataString());

        // The player activity takes its video address from the video_url extra.
        Intent intent = new Intent(activity, MNGVideoPlayerActivity.class).putExtra("video_url", server.getBaseUrl() + "/media/plain.mp4");
        MNGVideoPlayerActivity playerActivity = Robolectric.buildActivity(MNGVideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView videoView = shadowOf(find(playerActivity.findViewById(android.R.id.content), VideoView.class));
        assertEquals(server.getBaseUrl() + "/media/plain.mp4", videoView.getVideoURIString());
        // Playback is started as soon as the activity is set up.
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        videoView.getOnCompletionListener().onCompletion(null);
        // Completion of the video finishes the activity.
        assertTrue(playerActivity.isFinishing());
    }

    @Test
    public void vpaidInterstitialLoadsThePlayerPageAndItsEventsReachTheActivity() throws Exception {
        PerfAdapter adapter = adapter(AdType.SolteBexTypeInterstitial, "vpaid-inter");
        assertTrue(adapter.createInterstitial(null, false));
        await(1);
        assertTrue(adapter.displayInterstitial());
        ActivityController<MNGInterstitialAdActivity> controller = startedActivity();
        View content = controller.get().findViewById(android.R.id.content);
        WebView page = find(content, WebView.class);
        String url = "file:///android_asset/www/vpaid_player.html";
        // The VPAID player page is loaded from the app's assets.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // Once the page has finished, play() is started by loading a javascript: URL into it.
        assertEquals("javascript:play()", shadowOf(page).getLastLoadedUrl());

        // the page reports to every bridge method
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidInterface");
        String html = new String(controller.get().getAssets().open("www/vpaid_player.html").readAllBytes());
        // Every declared bridge method must appear as a call in the page, which keeps the page and
        // the bridge in step.
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            assertTrue(method.getName(), html.contains("AndroidInterface." + method.getName() + "()"));
        }
        // getVastXML returns the VAST document's URL, not the document itself.
        assertEquals(server.getBaseUrl() + "/vast/vpaid.xml", call(bridge, "getVastXML"));
        View close = find(content, AdOverlayLayout.class).getCloseButton();
        // The close button stays hidden until the ad reports that it started.
        assertEquals(View.GONE, close.getVisibility());
        call(bridge, "onAdStarted");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, close.getVisibility());
        // a click-through navigates
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://advertiser.example/vpaid"));
        assertEquals("https://advertiser.example/vpaid", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        call(bridge, "onAdCompleted");
        shadowOf(Looper.getMainLooper()).idle();
        // onAdCompleted finishes the interstitial activity once the looper has run.
        assertTrue(controller.get().isFinishing());
    }
}
