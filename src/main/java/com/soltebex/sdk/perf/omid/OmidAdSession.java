/*
 * Wraps one Open Measurement ad session for a view. A constructor builds the session context and
 * configuration: HTML for a WebView, or native with a verification script. Callers then drive the
 * session through createAdSession, startSession, signalImpression and finishSession. The int
 * sessionState tracks that order, and those methods throw IllegalStateException when called out of
 * turn. Video sessions also get MediaEvents at creation, and each playback signal first checks
 * through checkVideoConfigured that the session is a created video session. Setup failures are
 * swallowed, so a bad configuration only surfaces later, when createAdSession throws.
 */
package com.soltebex.sdk.perf.omid;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.iab.omid.library.madvertise.adsession.AdEvents;
import com.iab.omid.library.madvertise.adsession.AdSession;
import com.iab.omid.library.madvertise.adsession.AdSessionConfiguration;
import com.iab.omid.library.madvertise.adsession.AdSessionContext;
import com.iab.omid.library.madvertise.adsession.CreativeType;
import com.iab.omid.library.madvertise.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.madvertise.adsession.ImpressionType;
import com.iab.omid.library.madvertise.adsession.Owner;
import com.iab.omid.library.madvertise.adsession.Partner;
import com.iab.omid.library.madvertise.adsession.VerificationScriptResource;
import com.iab.omid.library.madvertise.adsession.media.InteractionType;
import com.iab.omid.library.madvertise.adsession.media.MediaEvents;
import com.iab.omid.library.madvertise.adsession.media.PlayerState;
import com.iab.omid.library.madvertise.adsession.media.Position;
import com.iab.omid.library.madvertise.adsession.media.VastProperties;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OmidAdSession {

    private AdSession adSession;
    private AdSessionContext sessionContext;
    private AdSessionConfiguration sessionConfiguration;
    private AdEvents adEvents;
    private MediaEvents mediaEvents;
    /**
     * Starts empty and gets at most one entry, added by the native constructor; a URL that fails
     * to parse leaves it empty.
     */
    private List<VerificationScriptResource> verificationResources = new ArrayList<>();
    private View adView;
    private boolean isVideo;
    private Partner partner;
    // -10: no session, 10: created, 20: started, 30: impression signaled
    private int sessionState = -10;

    /**
     * HTML display constructor: adView must be a WebView, because createHtmlSession casts it
     * outside its catch block.
     */
    OmidAdSession(@NonNull View adView, @NonNull Partner partner, @NonNull String contentUrl) {
        this.adView = adView;
        this.partner = partner;
        createHtmlSession(contentUrl, CreativeType.HTML_DISPLAY);
    }

    /**
     * Native or video constructor; the creative type is VIDEO when isVideo is set, otherwise
     * NATIVE_DISPLAY when isNative is set, otherwise HTML_DISPLAY. The verification resource is
     * added first because createNativeSession hands the list to the session context.
     */
    OmidAdSession(View view, Partner partner, boolean isVideo, String omidJs, String verificationScriptResourceUrl,
                  String vendorKey, String parameters,
                  @NonNull String contentUrl, boolean isNative) {
        this.adView = view;
        this.partner = partner;
        this.isVideo = isVideo;
        addVerificationResource(verificationScriptResourceUrl, vendorKey, parameters);
        createNativeSession(omidJs, this.isVideo, contentUrl, this.isVideo ? CreativeType.VIDEO :
                isNative ? CreativeType.NATIVE_DISPLAY : CreativeType.HTML_DISPLAY);
    }

    /**
     * Guards every media event; isVideo alone is not enough because mediaEvents only exists after
     * createAdSession, so calls made before it, or on a display ad, throw.
     */
    private void checkVideoConfigured() throws IllegalStateException {
        if (!isVideo) {
            throw new IllegalStateException("The ad configured is not a video, make sure you have the right configuration.");
        }
        if (mediaEvents == null) {
            throw new IllegalStateException("No video events were created!");
        }
    }

    /**
     * The shown constructor only passes HTML_DISPLAY, so the ternary below resolves to Owner.NONE
     * here. An IllegalArgumentException leaves context or configuration null, which
     * createAdSession later reports as an IllegalStateException.
     */
    private void createHtmlSession(@NonNull String contentUrl,
                                   @NonNull CreativeType creativeType) {
        try {
            sessionContext = AdSessionContext.createHtmlAdSessionContext(partner, (WebView) adView, contentUrl, "");
            // Display types get no media owner; every other creative type gets NATIVE.
            sessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                    creativeType,
                    ImpressionType.VIEWABLE,
                    Owner.NATIVE,
                    creativeType == CreativeType.HTML_DISPLAY || creativeType == CreativeType.NATIVE_DISPLAY ? Owner.NONE : Owner.NATIVE,
                    false);
        } catch (IllegalArgumentException e) {
            // the session stays unconfigured
        }
    }

    /**
     * With non-empty parameters the resource carries the vendor key and parameters; otherwise only
     * the URL is kept and vendorKey is ignored. A null or malformed URL throws inside the try, so
     * nothing is added.
     */
    private void addVerificationResource(String verificationScriptResourceUrl,
                                         String vendorKey,
                                         String parameters) {
        try {
            URL resourceUrl = new URL(verificationScriptResourceUrl);
            if (!TextUtils.isEmpty(parameters)) {
                verificationResources.add(VerificationScriptResource.createVerificationScriptResourceWithParameters(
                        vendorKey,
                        resourceUrl,
                        parameters));
            } else {
                verificationResources.add(VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                        resourceUrl));
            }
        } catch (Exception e) {
            // an invalid resource is skipped
        }
    }

    /**
     * The impression type is AUDIBLE only for AUDIO, which the shown constructor never passes, so
     * it resolves to VIEWABLE. Video gets NATIVE as media events owner so that MediaEvents can be
     * created later, while other types get NONE. The final false leaves verification scripts
     * unisolated. Failures leave context or configuration null.
     */
    private void createNativeSession(@NonNull String omidJs,
                                     boolean isVideo, @NonNull String contentUrl,
                                     @NonNull CreativeType creativeType) {
        if (verificationResources == null) {
            return;
        }
        try {
            sessionContext = AdSessionContext.createNativeAdSessionContext(partner, omidJs, verificationResources, contentUrl, "");
            if (isVideo) {
                sessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                        creativeType,
                        creativeType == CreativeType.AUDIO ?
                                ImpressionType.AUDIBLE :
                                ImpressionType.VIEWABLE,
                        Owner.NATIVE,
                        Owner.NATIVE,
                        false);
            } else {
                sessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                        creativeType,
                        creativeType == CreativeType.AUDIO ?
                                ImpressionType.AUDIBLE :
                                ImpressionType.VIEWABLE,
                        Owner.NATIVE,
                        Owner.NONE,
                        false);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            // the session stays unconfigured
        }
    }

    /**
     * This and each playback signal below forward one event to MediaEvents after
     * checkVideoConfigured, so they throw on display ads and before createAdSession.
     */
    void signalVolumeChange(float volume) throws IllegalStateException {
        checkVideoConfigured();
        mediaEvents.volumeChange(volume);
    }

    void signalStart(float customDuration, float volume)
            throws IllegalStateException {
        checkVideoConfigured();
        mediaEvents.start(customDuration, volume);
    }

    void signalUserInteraction(@NonNull InteractionType interactionType)
            throws IllegalStateException {
        checkVideoConfigured();
        mediaEvents.adUserInteraction(interactionType);
    }

    void signalPlayerStateChange(@NonNull PlayerState state)
            throws IllegalStateException {
        checkVideoConfigured();
        mediaEvents.playerStateChange(state);
    }

    /**
     * Repeats the checks of checkVideoConfigured with its own messages, then reports a loaded
     * event through AdEvents with VAST properties for non-skippable, standalone media; autoPlay is
     * passed through unchanged.
     */
    void signalVideoLoaded(boolean autoPlay)
            throws Exception {
        if (!isVideo) {
            throw new IllegalStateException("Unable to signal video loaded, target is not a video.");
        }
        if (mediaEvents == null) {
            throw new IllegalStateException("Unable to signal video loaded, video events has not been created.");
        }
        VastProperties properties = VastProperties.createVastPropertiesForNonSkippableMedia(autoPlay, Position.STANDALONE);
        adEvents.loaded(properties);
    }

    /**
     * Allowed from state 10 onward, including after start. Null entries in the varargs are
     * skipped, and each view is registered with purpose OTHER and no reason text.
     */
    void addFriendlyObstructions(View... views) throws IllegalStateException {
        if (sessionState == -10) {
            throw new IllegalStateException("adding obstruction for a session that has not been created");
        }
        for (View overlay : views) {
            if (overlay != null) {
                adSession.addFriendlyObstruction(overlay, FriendlyObstructionPurpose.OTHER, null);
            }
        }
    }

    /**
     * Compares with equals, telling whether this session measures the given view.
     */
    boolean isAdView(View adView) {
        return this.adView.equals(adView);
    }

    /**
     * A second call returns early. After finishSession has cleared the view, context and
     * configuration, it throws instead of recreating, so a finished wrapper cannot be reused. The
     * view is registered before events are created, and mediaEvents is created only for video,
     * which is what enables the media signals.
     */
    void createAdSession() throws IllegalStateException {
        if (adSession != null) {
            // we have already been created
            return;
        }
        if (adView == null) {
            throw new IllegalStateException("Unable to create ad session, the ad view is unavailable.");
        }

        if (sessionContext == null || sessionConfiguration == null) {
            throw new IllegalStateException("Unable to create ad session, session context or session configuration is unavailable");
        }

        adSession = AdSession.createAdSession(sessionConfiguration, sessionContext);
        adSession.registerAdView(adView);
        adEvents = AdEvents.createAdEvents(adSession);
        if (isVideo) {
            mediaEvents = MediaEvents.createMediaEvents(adSession);
        }
        sessionState = 10;
    }

    /**
     * Does nothing when no session exists; exceptions raised by the library call are swallowed.
     */
    void signalAdLoaded() throws IllegalStateException {
        if (adSession != null) {
            if (adEvents == null) {
                throw new IllegalStateException("Unable to signal impression, no ad event was created");
            }
            try {
                adEvents.loaded();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only valid in state 20. Before start it throws, and after a successful impression the state
     * is 30, so a second call throws too. If the library call fails, the exception is swallowed
     * and the state stays 20, so a later call can try again. With no session it does nothing.
     */
    void signalImpression() throws IllegalStateException {
        if (adSession != null) {
            if (sessionState != 20) {
                throw new IllegalStateException("Signaling impression on a session that either has not been started or has been stopped.");
            }
            if (adEvents == null) {
                throw new IllegalStateException("Unable to signal impression, no ad event was created");
            }
            try {
                adEvents.impressionOccurred();
                sessionState = 30;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Moves the state from 10 to 20. After finishSession the adSession check fails first, so
     * callers see that message. Starting again throws, also after the impression.
     */
    void startSession() throws IllegalStateException {
        if (adSession == null) {
            throw new IllegalStateException("Unable to start session, no session was created.");
        }
        if (sessionState == -10) {
            throw new IllegalStateException("start session was called before creating the session.");
        }
        if (sessionState == 20
                || sessionState == 30) {
            throw new IllegalStateException("session already started.");
        }
        adSession.start();
        sessionState = 20;
    }

    /**
     * Can be called repeatedly: the library finish runs only while a session exists, and the state
     * returns to -10 either way. Clearing adView, context and configuration means this wrapper
     * cannot create a new session afterwards.
     */
    void finishSession() {
        if (adSession != null) {
            adSession.finish();
            adSession = null;
            sessionConfiguration = null;
            sessionContext = null;
            adView = null;

        }
        sessionState = -10;
    }


    // video player events
    void signalBufferFinished() throws IllegalStateException {
        checkVideoConfigured();
        mediaEvents.bufferFinish();
    }

    void signalBufferStarted() throws IllegalStateException {
        checkVideoConfigured();
        mediaEvents.bufferStart();
    }

    void signalComplete() throws IllegalStateException {
        checkVideoConfigured();
        mediaEvents.complete();
    }

    void signalFirstQuartile() throws IllegalStateException {
        checkVideoConfigured();
        mediaEvents.firstQuartile();
    }

    void signalMidpoint() throws IllegalStateException {
        checkVideoConfigured();
        mediaEvents.midpoint();
    }

    void signalPause() throws IllegalStateException {
        checkVideoConfigured();
        mediaEvents.pause();
    }

    void signalResume() throws IllegalStateException {
        checkVideoConfigured();
        mediaEvents.resume();
    }

    void signalThirdQuartile() throws IllegalStateException {
        checkVideoConfigured();
        mediaEvents.thirdQuartile();
    }
}
