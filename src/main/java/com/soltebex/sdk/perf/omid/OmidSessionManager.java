/*
 * Keeps one OMID ad session per ad view and passes ad events to the matching session. The single
 * instance is created on the first getInstance call. activate must succeed first: while inactive,
 * every other method does nothing, and injectOmidScript returns the creative unchanged. Sessions
 * enter through createSession or injectOmidScript, are looked up by view (including any descendant
 * of the view passed), and leave only through endSessionForView. Each signalling method reaches
 * only the first matching session and ignores the library's IllegalStateException, so a signal
 * sent in the wrong session state is dropped without notice.
 */
package com.soltebex.sdk.perf.omid;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iab.omid.library.madvertise.Omid;
import com.iab.omid.library.madvertise.ScriptInjector;
import com.iab.omid.library.madvertise.adsession.Partner;
import com.iab.omid.library.madvertise.adsession.media.InteractionType;
import com.iab.omid.library.madvertise.adsession.media.PlayerState;
import com.soltebex.util.AdUtils;

import java.util.ArrayList;
import java.util.List;

public class OmidSessionManager {
    
    private static OmidSessionManager instance;
    /**
     * Set true by activate once the library activates and a partner exists. While false, no
     * session is created or signalled.
     */
    private boolean active;
    /**
     * Identity handed to every session created here.
     */
    private Partner partner;
    /**
     * Searched front to back; the first session that matches a view wins.
     */
    private List<OmidAdSession> sessions = new ArrayList<>();

    private OmidSessionManager() {
    }

    public static OmidSessionManager getInstance() {
        if (instance == null) {
            instance = new OmidSessionManager();
        }
        return instance;
    }

    /**
     * Depth-first: returns true when session.isAdView accepts this view or any descendant of it.
     * Example: a session made for a WebView inside a layout matches when the layout is passed in.
     */
    private boolean matchesSession(OmidAdSession session, View view) {
        if (session.isAdView(view)) {
            return true;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (matchesSession(session, ((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isDisabled() {
        return !active;
    }

    /**
     * Returns without change when the OMID library classes are absent. If the library already
     * reports itself active, the flag is left as it is. A partner that cannot be created turns the
     * flag back off.
     */
    public void activate(Context context) {
        if (!AdUtils.isClassAvailable("com.iab.omid.library.madvertise.Omid")) {
            // Jar not present
            return;
        }
        try {
            if (!Omid.isActive()) {
                active = true;
                Omid.activate(context);
                try {
                    partner = Partner.createPartner("ExamplePartner", "3.4.0");
                } catch (IllegalArgumentException exc) {
                    active = false;
                }
            }
        } catch (IllegalArgumentException illegalArgumentException) {}
    }

    public void createSession(View view, boolean isVideo, String omidJs, String verificationScriptUrl, String vendorKey, String parameters, String contentUrl, boolean isNative) {
        // A session needs both the OMID script and a vendor key; otherwise the view gets none.
        if (getInstance().isDisabled()) {
            return;
        }
        if (TextUtils.isEmpty(omidJs)) {
            return;
        }
        if (TextUtils.isEmpty(vendorKey)) {
            return;
        }
        // One session per view: if a session already matches the view or one of its descendants,
        // the call adds nothing.
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                return;
            }
        }
        sessions.add(new OmidAdSession(view, partner, isVideo, omidJs, verificationScriptUrl, vendorKey, parameters, contentUrl, isNative));
    }

    /**
     * Returns the HTML to load. If the manager is disabled or the script or script URL is missing,
     * the creative comes back unchanged. For a WebView that already has a session, only the inline
     * OMID script is injected. Otherwise a session is registered for the WebView, and both a
     * script tag and the inline script are added.
     */
    public String injectOmidScript(WebView webView, String creative, String omidJs, String omidScriptUrl, String contentUrl) {
        if (isDisabled()) {
            return creative;
        }
        if (TextUtils.isEmpty(omidJs)) {
            return creative;
        }
        if (TextUtils.isEmpty(omidScriptUrl)) {
            return creative;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, webView)) {
                return ScriptInjector.injectScriptContentIntoHtml(omidJs, creative);
            }
        }

        sessions.add(new OmidAdSession(webView, partner, contentUrl));
        String updatedHtml = creative;
        // Example: "<html><body>ad</body></html>" gets the script tag just before the first
        // "</body>". A creative without that tag gets it appended at the end.
        if (creative.contains("</body>")) {
            int insertIndex = creative.indexOf("</body>");
            StringBuilder builder = new StringBuilder(creative);
            builder.insert(insertIndex, "<script type=\"text/JavaScript\" src=\"" + omidScriptUrl + "\"></script>");
            updatedHtml = builder.toString();
        } else {
            updatedHtml += "<script type=\"text/JavaScript\" src=\"" + omidScriptUrl + "\"></script>";
        }
        updatedHtml = ScriptInjector.injectScriptContentIntoHtml(omidJs, updatedHtml);
        return updatedHtml;
    }

    /**
     * The obstructions go to the first matching session only; with no match they are dropped.
     */
    public void addObstructions(View view, View... obstructions) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.addFriendlyObstructions(obstructions);
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    /**
     * Creates the OMID ad session for a view that is already registered. VideoAdView calls it
     * between createSession and startSession.
     */
    public void createAdSession(View view) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.createAdSession();
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    public void notifyAdLoaded(View view) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    // This sends the ad-loaded signal. It and notifyVideoLoaded swallow every
                    // Exception; the other methods swallow only IllegalStateException.
                    session.signalAdLoaded();
                } catch (Exception e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    /**
     * VideoAdView sends this once the video is prepared.
     */
    public void notifyImpressionOccurred(View view) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.signalImpression();
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    public void notifyVideoCompleted(View view) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.signalComplete();
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    public void notifyBufferStarted(View view) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.signalBufferStarted();
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    public void notifyBufferFinished(View view) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.signalBufferFinished();
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    /**
     * The quartile signals carry no position; the caller decides when each is due. VideoAdView
     * decides from the progress ratio.
     */
    public void notifyFirstQuartile(View view) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.signalFirstQuartile();
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    public void notifyMidpoint(View view) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.signalMidpoint();
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    public void notifyThirdQuartile(View view) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.signalThirdQuartile();
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    public void notifyPaused(View view) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.signalPause();
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    public void notifyResumed(View view) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.signalResume();
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    /**
     * Must follow createAdSession for the same view. With no session for the view, the call does
     * nothing.
     */
    public void startSession(View view) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.startSession();
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    /**
     * Walks the list backwards so that removing an entry does not skip the next one. Unlike the
     * other methods, it finishes and removes every matching session instead of stopping at the
     * first.
     */
    public void endSessionForView(View view) {
        if (isDisabled()) {
            return;
        }
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (this.matchesSession(sessions.get(i), view)) {
                sessions.get(i).finishSession();
                sessions.remove(i);
            }
        }
    }

    /**
     * The caller picks the interaction type; VideoAdView sends CLICK or INVITATION_ACCEPTED.
     */
    public void notifyInteraction(View view, InteractionType interactionType) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.signalUserInteraction(interactionType);
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    /**
     * The autoPlay flag tells OMID whether playback starts without a tap.
     */
    public void notifyVideoLoaded(View view, boolean autoPlay) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.signalVideoLoaded(autoPlay);
                } catch (Exception e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    /**
     * Also ignores IllegalArgumentException from the library. Example: a duration of 15000 ms is
     * sent as 15 s.
     */
    public void notifyStart(View view, float duration, float volume) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    // The duration arrives in milliseconds from the video view; OMID takes seconds.
                    session.signalStart(duration / 1000, volume);
                } catch (IllegalStateException | IllegalArgumentException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    public void notifyPlayerState(View view, PlayerState playerState) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.signalPlayerStateChange(playerState);
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }

    /**
     * The volume is passed on unchanged from the player's listener.
     */
    public void notifyVolumeChange(View view, float volume) {
        if (isDisabled()) {
            return;
        }
        for (OmidAdSession session : sessions) {
            if (this.matchesSession(session, view)) {
                try {
                    session.signalVolumeChange(volume);
                } catch (IllegalStateException e) {
                    // Ignore exceptions thrown by the Omid library
                }
                return;
            }
        }
    }
    
}
