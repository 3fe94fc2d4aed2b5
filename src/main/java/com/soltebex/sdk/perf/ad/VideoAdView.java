/*
 * Hosts a VAST video player in a relative layout, reports its events to an OMID session for
 * viewability, fires the VAST tracker URLs and passes outcomes to a VideoAdListener. Construction
 * creates and starts the OMID session for this view, builds the player with this view as its
 * state, buffer and companion listener, and then starts loading the media file. Player callbacks
 * drive the rest: prepared seeks, may autoplay and counts the impression, progress stores the
 * position and sends quartiles, and complete, error or close end the ad. Window focus gates
 * progress: ticks without focus pause the player, and regained focus resumes it.
 */
package com.soltebex.sdk.perf.ad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.iab.omid.library.madvertise.adsession.media.InteractionType;
import com.iab.omid.library.madvertise.adsession.media.PlayerState;
import com.soltebex.bidding.BiddingUtils;
import com.soltebex.config.AdConfig;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.omid.OmidSessionManager;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.OpenTarget;
import com.soltebex.sdk.perf.vast.util.MAdvertiseVerification;
import com.soltebex.sdk.perf.vast.util.MNGMediaFile;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.perf.vast.util.VastErrorCode;
import com.soltebex.sdk.perf.video.util.MNGVideoSettings;
import com.soltebex.sdk.perf.video.util.VideoPlayerView;

import java.io.IOException;

public class VideoAdView extends RelativeLayout implements VideoPlayerView.VideoStateListener,
		VideoPlayerView.VideoBufferVolumeListener,
		CompanionWebView.CompanionClickListener{

	VideoPlayerView videoView;
	private MNGVideoSettings videoSettings;
	private boolean fullScreen;
	private ViewTreeObserver.OnPreDrawListener preDrawListener;
	private VideoAdListener adListener;
	private OpenTarget openTarget;
	MNGVastConfiguration vastConfiguration;

	MNGMediaFile mediaFile;
	TrackerDispatcher tracker;
	/**
	 * Last quartile marker sent to OMID: 10 for the first quartile, 20 for the midpoint and 30 for
	 * the third quartile. The start value -10 matches none of them, so the first quartile can fire
	 * on the first tick that qualifies.
	 */
	private int lastQuartile=-10;

	private boolean windowFocused=true;
	/**
	 * Set when a progress tick paused the player for lack of window focus; focus coming back
	 * resumes it.
	 */
	private boolean pausedForFocus;
	/**
	 * Starts true and is cleared in onDetachedFromWindow.
	 */
	boolean attached=true;

	/**
	 * The OMID session is set up before the player exists, then the player is built, then loading
	 * starts. This constructor does not register the pre-draw listener.
	 */
	public VideoAdView(Context context, MNGRequestAdResponse response, VideoAdListener listener) {
		super(context);
		startViewability(response);
		initVideoView(response, listener, false);
		loadVideo();
	}

	public VideoAdView(Context context, MNGRequestAdResponse response, VideoAdListener listener, boolean fullScreen) {
		super(context);
		startViewability(response);
		initVideoView(response, listener, fullScreen);
		loadVideo();
		// Runs last, because it reads the fullScreen flag that initVideoView sets.
		registerPreDrawListener();
	}

	/**
	 * The response must carry a VAST configuration with a media file, because both are read here
	 * without null checks.
	 */
	private void initVideoView(MNGRequestAdResponse response, VideoAdListener listener, boolean fullScreen){
		this.tracker = TrackerDispatcher.getInstance();
		this.videoSettings = response.getVideoSettings();
		this.vastConfiguration = response.getVastConfiguration();
		this.openTarget = response.getClickType();
		this.adListener = listener;
		mediaFile = this.vastConfiguration.getMediaFile();
		this.fullScreen = fullScreen;
		videoView = new VideoPlayerView(this.getContext(), this.videoSettings, response.getBackground());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(params);
		videoView.setVideoListener(this);
		videoView.setBufferListener(this);
		// This view becomes the companion click listener. CompanionWebView casts that listener
		// back to VideoAdView to call handleClickThrough.
		videoView.configureCompanion(this.vastConfiguration, this);
		videoView.addEventListener(new VideoEventHandler(this));
		this.addView(videoView);
	}

	/**
	 * Only an IOException raised while starting the load is reported here, as onAdError. Failures
	 * after that arrive through videoError.
	 */
	private void loadVideo(){
		try {
			videoView.loadVideo(mediaFile.getUrl());
		} catch (IOException e) {
			if (adListener != null) {
				adListener.onAdError(new Exception("videoError"));
			}
		}
	}


	/**
	 * Order: the OMID session ends first, then the close trackers go out with the last stored
	 * position, the player is released, the full-screen listener is removed and the view leaves
	 * its parent.
	 */
	public void close() {
		OmidSessionManager.getInstance().endSessionForView(this);
		tracker.dispatchTrackers(vastConfiguration.getCloseTrackers(), null, vastConfiguration.getCurrentPosition(), mediaFile.getUrl(), this.getContext());
		videoView.release();
		// Taken off while still attached, so it leaves the window's observer.
		if (preDrawListener != null) {
			getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
		}
		if (this.getParent() != null && getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/**
	 * Only full-screen views get a ChildPositionListener on their view tree observer.
	 */
	private void registerPreDrawListener(){
		if(fullScreen){
			preDrawListener = new ChildPositionListener(this);
			getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
			getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		}

	}

	private void startViewability(MNGRequestAdResponse response) {
		// Each value is taken from the VAST verification when it is non-null there. Otherwise the
		// response value is used.
		MAdvertiseVerification omidVerification = response.getVastConfiguration() == null ? null : response.getVastConfiguration().getVerification();
		String creativeUrl = response.getCreativeUrl();
		String scriptUrl = null;
		String vendorKey = null;
		String parameters = null;
		// values from the verification take precedence over those of the response
		if (omidVerification != null) {
			scriptUrl = omidVerification.getScriptUrl();
			vendorKey = omidVerification.getVendor();
			parameters = omidVerification.getParameters();
		}
		if (vendorKey == null) {
			vendorKey = response.getEndCardUrlValue();
		}
		if (scriptUrl == null) {
			scriptUrl = response.getClickTrackingUrl();
		}
		if (parameters == null) {
			parameters = response.getSkipUrlValue();
		}
		// Then the ad session is created and started, in that order: startSession must run after
		// createAdSession.
		OmidSessionManager.getInstance().createSession(this, true, creativeUrl, scriptUrl, vendorKey, parameters, response.getContentUrl(), false);
		OmidSessionManager.getInstance().createAdSession(this);
		OmidSessionManager.getInstance().startSession(this);
	}

	/**
	 * In full screen, forces an exact size: the given width and the root view height
	 * minus a fixed offset.
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Worked example: with a root view 1920 px tall and an offset of 100, the height spec
		// becomes exactly 1820 px. When getRootViewSize returns null, the incoming height spec
		// value is used as the pixel height.
		if(fullScreen){
			DisplayMetrics dm=new DisplayMetrics();
			((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			final int[] rootViewSize=BiddingUtils.getRootViewSize(getContext());
			final int heightPixel=rootViewSize!=null?rootViewSize[1]:heightMeasureSpec;
			heightMeasureSpec = heightPixel-AdConfig.verticalOffset;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flag is stored for videoProgress. Only a pause that videoProgress made for lack of
		// focus is resumed when focus comes back.
		windowFocused=hasFocus;
		if(hasFocus && pausedForFocus){
			pausedForFocus=false;
			if(videoView!=null && videoView.isPaused()) videoView.play();
		}

	}
	/**
	 * The flag is cleared before the superclass detaches the view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		attached=false;
		super.onDetachedFromWindow();

	}

	@Override
	public void videoBufferEnd() {
		OmidSessionManager.getInstance().notifyBufferFinished(this);
	}


	@Override
	public void videoBufferStart() {
		OmidSessionManager.getInstance().notifyBufferStarted(this);
	}

	/**
	 * A non-empty click-through URL is reported as a CLICK and opened with the response's open
	 * target. Otherwise the tap counts as INVITATION_ACCEPTED and nothing opens. The click
	 * trackers and onAdClicked follow in both cases.
	 */
	@Override
	public void videoClicked() {
		if (vastConfiguration.getClickThroughUrl() != null && !vastConfiguration.getClickThroughUrl().isEmpty()) {
			OmidSessionManager.getInstance().notifyInteraction(this, InteractionType.CLICK);
			DensityUtils.openUrl(vastConfiguration.getClickThroughUrl(), this.openTarget, this.getContext());
		} else {
			OmidSessionManager.getInstance().notifyInteraction(this, InteractionType.INVITATION_ACCEPTED);
		}
		tracker.dispatchTrackers(vastConfiguration.getClickTrackers(), null, videoView.getPosition(), mediaFile.getUrl(), this.getContext());
		if (adListener != null) {
			adListener.onAdClicked();
		}
	}

	@Override
	public void videoCompleted() {
		OmidSessionManager.getInstance().notifyVideoCompleted(this);
		tracker.dispatchTrackers(vastConfiguration.getCompleteTrackers(), null, vastConfiguration.getCurrentPosition(), mediaFile.getUrl(), this.getContext());
		if (adListener != null) {
			adListener.onAdCompleted();
		}
	}

	/**
	 * The error trackers carry VAST_LINEAR_AD_ERROR. The player is released and taken out of this
	 * layout before the listener is told.
	 */
	@Override
	public void videoError() {
		tracker.dispatchTrackers(vastConfiguration.getErrorTrackers(), VastErrorCode.VAST_LINEAR_AD_ERROR, vastConfiguration.getCurrentPosition(), mediaFile.getUrl(), this.getContext());
		videoView.release();
		this.removeView(videoView);
		if (adListener != null) {
			adListener.onAdError(new Exception("videoError"));
		}
	}

	/**
	 * Pause trackers use the player's live position. Most trackers here use the position last
	 * stored by videoProgress instead.
	 */
	@Override
	public void videoPaused() {
		OmidSessionManager.getInstance().notifyPaused(this);
		tracker.dispatchTrackers(vastConfiguration.getPauseTrackers(), null, videoView.getPosition(), mediaFile.getUrl(), this.getContext());

	}

	/**
	 * OMID gets a start signal on every play. The started flag picks the trackers: true sends the
	 * rewind trackers and false sends the play trackers.
	 */
	@Override
	public void videoPlay(boolean started) {
		OmidSessionManager.getInstance().notifyStart(this, videoView.getDuration(), videoView.getVolume());
		OmidSessionManager.getInstance().notifyPlayerState(this, PlayerState.NORMAL);
		if (started) {
			tracker.dispatchTrackers(vastConfiguration.getRewindTrackers(), null, vastConfiguration.getCurrentPosition(), vastConfiguration.getMediaFile().getUrl(), this.getContext());
		} else {
			tracker.dispatchTrackers(vastConfiguration.getPlayTrackers(), null, vastConfiguration.getCurrentPosition(), vastConfiguration.getMediaFile().getUrl(), this.getContext());
		}
	}

	@Override
	public void videoProgress(int progressInMS) {
		if (windowFocused) {
			vastConfiguration.setCurrentPosition(progressInMS);
			vastConfiguration.updateProgress();
			// A tick at zero sends no quartile.
			if (videoView != null && progressInMS != 0) {
				// Example: with a 20000 ms video, a tick at 6000 ms gives 0.3 and sends the first
				// quartile, and a tick at 11000 ms gives 0.55 and sends the midpoint. The bounds
				// are strict, so exactly 0.25, 0.5 or 0.75 sends nothing. Only the last marker is
				// remembered, so moving back into an earlier range sends that marker again.
				float progress = progressInMS / (float) videoView.getDuration();
				if (progress > 0.25f && progress < 0.5f && lastQuartile != 10) {
					OmidSessionManager.getInstance().notifyFirstQuartile(this);
					lastQuartile = 10;
				}
				if (progress > 0.5f && progress < 0.75f && lastQuartile != 20) {
					OmidSessionManager.getInstance().notifyMidpoint(this);
					lastQuartile = 20;
				}
				if (progress > 0.75f && lastQuartile != 30) {
					OmidSessionManager.getInstance().notifyThirdQuartile(this);
					lastQuartile = 30;
				}
			}
		} else {
			// Without window focus the position is not stored. The player is paused, which reports
			// the pause.
			pausedForFocus=true;
			videoView.pause();
		}
	}

	@Override
	public void videoResumed() {
		OmidSessionManager.getInstance().notifyResumed(this);
		tracker.dispatchTrackers(vastConfiguration.getResumeTrackers(), null, vastConfiguration.getCurrentPosition(), mediaFile.getUrl(), this.getContext());
	}

	@Override
	public void volumeChange(float newVolume) {
		OmidSessionManager.getInstance().notifyVolumeChange(this, newVolume);
	}
	/**
	 * Order: OMID learns the video loaded, with the autoplay flag. The player's duration fills the
	 * VAST duration only when none is set and the player knows it (-1 means unknown). Playback
	 * then seeks to the stored position, autoplay starts it, playhead tracking is scheduled 600 ms
	 * later, and only then are the impression and onAdShown reported.
	 */
	@Override
	public void videoPrepared() {
		OmidSessionManager.getInstance().notifyVideoLoaded(this, videoView.getAutoPlay());
		int duration = videoView.getDuration();
		if (vastConfiguration.getDuration() == null && duration != -1) {
			vastConfiguration.setDuration(duration);
		}
		videoView.seekTo(vastConfiguration.getCurrentPosition());
		if (videoSettings.isAutoPlay()) {
			videoView.play();
		}
		this.postDelayed(new PlayheadTrackRunnable(this), 600);
		OmidSessionManager.getInstance().notifyImpressionOccurred(this);
		if(adListener!=null){
			adListener.onAdShown();
		}
	}

	/**
	 * Called from a companion tap. A null or empty URL opens nothing, but the companion click
	 * trackers are still sent with the player position, and the listener gets onAdClosed.
	 */
	public void handleClickThrough(final String clickThroughUrl){
		if (clickThroughUrl != null && !clickThroughUrl.isEmpty()) {
			DensityUtils.openUrl(clickThroughUrl, openTarget, this.getContext());
		}

		tracker.dispatchTrackers(
				videoView.getCompanionConfiguration().getClickTrackers(),
				null,
				videoView.getPosition(),
				mediaFile.getUrl(),
				this.getContext());

		if (adListener != null) {
			adListener.onAdClosed();
		}
	}

	/**
	 * Outcomes of the ad. Each call is made only when a listener was given.
	 */
	public interface VideoAdListener{
		void onAdCompleted();
		void onAdClosed();
		void onAdClicked();
		void onAdError(Exception e);
		void onAdShown();
	}

}
