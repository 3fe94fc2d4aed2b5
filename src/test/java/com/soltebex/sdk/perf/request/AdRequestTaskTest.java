package com.soltebex.sdk.perf.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.soltebex.sdk.perf.util.CornerPosition;
import com.soltebex.sdk.perf.util.CreativeType2;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.stub.AdServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTaskTest extends AdServerTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /** Starts the task and waits for its one callback: a response or an exception. */
    private Object load(MNGRequestBuilder builder, boolean cancel) throws InterruptedException {
        final BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        AdRequestTask task = new AdRequestTask(builder, new AdRequestTask.RequestListener() {
            @Override
            public void onTaskFailed(Exception e) {
                result.add(e);
            }

            @Override
            public void onTaskSucceed(MNGRequestAdResponse response) {
                result.add(response);
            }
        });
        task.start();
        if (cancel) {
            task.cancel();
        }
        return result.poll(cancel ? 2 : 10, TimeUnit.SECONDS);
    }

    @Test
    public void bannerRequestSendsTheBuilderValuesAndGetsTheBannerAd() throws Exception {
        MNGRequestBuilder builder = new MNGRequestBuilder(context, "banner-1", "seenad[7]=1700000000;");
        builder.setLatitude(48.5);
        builder.setGender(Gender.FEMALE);
        builder.setAge("33");
        builder.setSize(320, 50);
        builder.setKeywords("sport;k=v");
        builder.setBannerMode();

        MNGRequestAdResponse response = (MNGRequestAdResponse) load(builder, false);

        Map<String, String> sent = server.getLastRequest();
        assertEquals("banner", sent.get("type"));
        assertEquals("seenad[7]=1700000000;", sent.get("seenads"));
        assertEquals("48.5", sent.get("lat"));
        assertEquals("f", sent.get("gender"));
        assertEquals("33", sent.get("age"));
        assertEquals("320", sent.get("width"));
        assertEquals("sport;k=v", sent.get("keywords"));
        assertEquals(101, response.getAdId());
        assertEquals(CreativeType2.HTML, response.getFormatValue());
        assertEquals(50, response.getMaxHeight());
        assertEquals(30000, response.getRefresh());
        // macros are expanded with the ad's own id and click URL
        String click = server.getBaseUrl() + "/click?ad=101";
        assertEquals(click, response.getUrlClick());
        assertEquals("<html><body><a href=\"" + click + "\">ad 101</a></body></html>", response.getContent());
    }

    @Test
    public void interstitialRequestGetsTheInterstitialAd() throws Exception {
        MNGRequestBuilder builder = new MNGRequestBuilder(context, "inter-1", "");
        builder.setCategory("news");
        builder.setScreenSize(1080, 1920);
        builder.setInterstitial();
        builder.setFullScreen();
        builder.setVideoSupported();

        MNGRequestAdResponse response = (MNGRequestAdResponse) load(builder, false);

        Map<String, String> sent = server.getLastRequest();
        assertEquals("interstitial", sent.get("type"));
        assertEquals("fullscreen,video", sent.get("formats"));
        assertEquals("1920", sent.get("screen_height"));
        assertEquals("news", sent.get("category"));
        assertEquals(201, response.getAdId());
        assertEquals(CornerPosition.TOPLEFT, response.getClosePosition());
        assertEquals(3000, response.getCloseAppearanceDelay());
        assertEquals(server.getBaseUrl() + "/close.png", response.getTargetUrl());
    }

    @Test
    public void nativeRequestGetsTheNativeAssets() throws Exception {
        MNGRequestBuilder builder = new MNGRequestBuilder(context, "native-1", null);
        builder.setAdFormat("android_app_native_json");
        builder.enableLargeFormats();
        builder.enableRichFormats();

        MNGRequestAdResponse response = (MNGRequestAdResponse) load(builder, false);

        assertEquals("large,rich", server.getLastRequest().get("formats"));
        assertEquals("Native title", response.getTitle());
        assertEquals("Native description", response.getDescription());
        assertEquals("Install", response.getCtaText());
        assertEquals(server.getBaseUrl() + "/icon.png", response.getIconUrl());
        assertEquals(server.getBaseUrl() + "/cover.png", response.getScreenshotUrls()[0]);
        assertEquals(4.5, response.getAverageUserRating(), 0);
    }

    @Test
    public void unknownPlacementFailsThroughOnTaskFailed() throws Exception {
        MNGRequestBuilder builder = new MNGRequestBuilder(context, "nowhere", null);
        builder.setBannerMode();
        assertTrue(load(builder, false) instanceof Exception);
    }

    @Test
    public void cancelledTaskCallsNoListener() throws Exception {
        MNGRequestBuilder builder = new MNGRequestBuilder(context, "banner-1", null);
        builder.setBannerMode();
        assertNull(load(builder, true));
    }

    @Test
    public void vastAdKeepsTheConfigurationOfItsWrapperChainThroughAParcel() throws Exception {
        MNGRequestBuilder builder = new MNGRequestBuilder(context, "video-1", null);
        builder.setScreenSize(640, 360);
        builder.setInterstitial();

        MNGRequestAdResponse loaded = (MNGRequestAdResponse) load(builder, false);
        // the response crosses into the full-screen activity through a Parcel
        Parcel parcel = Parcel.obtain();
        loaded.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MNGRequestAdResponse response = MNGRequestAdResponse.CREATOR.createFromParcel(parcel);

        MNGVastConfiguration vast = response.getVastConfiguration();
        assertEquals(server.getBaseUrl() + "/media/small.mp4", vast.getMediaFile().getUrl());
        assertEquals(Integer.valueOf(15500), vast.getDuration());
        assertEquals(server.getBaseUrl() + "/companion/portrait.jpg", vast.getPortraitCompanion().getResource().getContent());
        assertEquals("video-1", response.getRequestBuilder().getParams().get("placement"));
        assertEquals("muted", response.getVideoSettings().getAudioMode());
        // start and click trackers of the wrapper are merged with the inline ones
        assertEquals(2, vast.getPlayTrackers().size());
        assertEquals(2, vast.getClickTrackers().size());
    }
}
