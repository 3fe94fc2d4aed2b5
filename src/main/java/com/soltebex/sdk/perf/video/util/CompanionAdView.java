/*
 * Builds the layered end card for a video ad: a mute button, a container holding a fallback image
 * and the companion web views, a black overlay, and a replay button, each drawn above the ones
 * before it. setVastConfiguration creates hidden portrait and landscape companion views inside the
 * container. showCompanion then shows the companion that matches the current orientation if its
 * page has finished loading; otherwise it shows an image built from the last video frame and/or a
 * blurred bitmap. showEndCard and showMainContent switch between the end card and the video by
 * fading the shared overlay in or out. Button taps and the chosen companion are reported to the
 * registered listeners as string events.
 */
package com.soltebex.sdk.perf.video.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.ad.CompanionWebView;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;

import java.util.ArrayList;

@SuppressWarnings("CanBeFinal")
public class CompanionAdView extends RelativeLayout
{
  /**
   * Parent of imageView and both companion views; showMainContent hides every child it holds.
   */
  private RelativeLayout container;
  private ImageView muteButton;
  private ImageView replayButton;
  private ImageView imageView;
  private View overlay;

  /**
   * Stays null when the configuration has no portrait companion, and showCompanion then skips this
   * branch.
   */
  private CompanionWebView portraitView;
  private CompanionWebView landscapeView;
  private MNGVastConfiguration vastConfiguration;
  /**
   * Null until the first setOverlay call, so the show methods skip the fade until then.
   */
  private FadeAnimation fadeAnimation;
  /**
   * Each listener gets every event in registration order; release clears the list but keeps the
   * object, so later loops simply run over an empty list.
   */
  public ArrayList<CompanionEventListener> listeners;
  /**
   * Decides which event the mute button sends and which setter it calls next.
   */
  private boolean muted = false;

  /**
   * The call order fixes the drawing order: mute button lowest, then the container, the overlay,
   * and the replay button on top.
   */
  public CompanionAdView(Context context) {
    super(context);
    listeners = new ArrayList<CompanionEventListener>();
    setupMuteButton(context);
    setupContainer(context);
    setupOverlay(context);
    setupReplayButton(context);
  }

  /**
   * Returns null for a null companion so the matching field stays null. The companion's width and
   * height are converted from dp to pixels, and the view starts GONE until showCompanion picks it.
   */
  private CompanionWebView createCompanionView(MNGCompanionAdConfiguration companionAd, CompanionWebView.CompanionClickListener companionClickListener) {
    if (companionAd == null) {
      return null;
    }
    CompanionWebView webView = new CompanionWebView(getContext(), companionAd, companionClickListener);

    int width = (int) DensityUtils.dpToPx(companionAd.getWidth(), getContext());
    int height = (int) DensityUtils.dpToPx(companionAd.getHeight(), getContext());
    LayoutParams companionLayout = new LayoutParams(width, height);
    webView.setLayoutParams(companionLayout);

    webView.setVisibility(View.GONE);

    container.addView(webView);
    return webView;
  }

  /**
   * imageView is added first, so companion views added later by createCompanionView draw above it
   * in the same container.
   */
  private void setupContainer(Context context) {
    container = new RelativeLayout(context);
    container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    imageView = new ImageView(context);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    imageView.setLayoutParams(layoutParams);
    imageView.setAdjustViewBounds(true);
    imageView.setVisibility(View.GONE);
    container.addView(imageView);

    addView(container);
  }

  /**
   * Alpha 0 keeps the overlay invisible until setOverlay gives it an alpha and FadeAnimation ramps
   * it.
   */
  private void setupOverlay(Context context) {
    overlay = new View(context);
    overlay.setBackgroundColor(Color.BLACK);
    overlay.setAlpha(0);
    addView(overlay);
  }

  /**
   * Centered and hidden until showEndCard; a tap reports the replay event and then returns to the
   * main content.
   */
  private void setupReplayButton(Context context) {
    replayButton = new ImageView(context);
    replayButton.setVisibility(GONE);
    LayoutParams buttonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    buttonLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
    replayButton.setLayoutParams(buttonLayout);
    replayButton.setImageResource(0);
    replayButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view) {
        for (CompanionEventListener listener : listeners) {
          listener.onEvent("video_audio_event_replay");
        }
        showMainContent();
      }
    });
    this.addView(replayButton);
  }

  /**
   * Pinned to the bottom-right corner. A tap sends the event for the new state first and only then
   * flips the flag through setUnmuted or setMuted.
   */
  private void setupMuteButton(Context context) {
    muteButton = new ImageView(context);
    LayoutParams muteButtonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    muteButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    muteButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    muteButton.setLayoutParams(muteButtonLayout);
    muteButton.setImageResource(0);
    muteButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view) {
        if (CompanionAdView.this.listeners != null) {
          if (muted) {
            for (CompanionEventListener listener : CompanionAdView.this.listeners) {
              listener.onEvent("video_audio_event_unmute");
            }
            CompanionAdView.this.setUnmuted();
          }
          else {
            for (CompanionEventListener listener : CompanionAdView.this.listeners) {
              listener.onEvent("video_audio_event_mute");
            }
            CompanionAdView.this.setMuted();
          }
        }
      }
    });
    CompanionAdView.this.addView(muteButton);
  }

  /**
   * Detaches every child and drops the references. The null checks in the public methods then turn
   * most later calls into no-ops.
   */
  public void release() {
    removeAllViews();
    if (listeners != null) {
      listeners.clear();
    }

    if (muteButton != null) {
      muteButton = null;
    }
    if (replayButton != null) {
      replayButton = null;
    }
    if (container != null) {
      container = null;
    }
    if (portraitView != null) {
      portraitView = null;
    }
    if (landscapeView != null) {
      landscapeView = null;
    }
    if (imageView != null) {
      imageView = null;
    }

    if (vastConfiguration != null) {
      vastConfiguration = null;
    }

    if (overlay != null) {
      overlay = null;
    }
  }

  public void setImageOnClickListener(OnClickListener clickListener) {
    if (imageView != null) {
      imageView.setOnClickListener(clickListener);
    }
  }

  /**
   * The params and alpha are applied on every call, but the animation is built only on the first
   * call, so its target alpha stays at that first value. For example, after setOverlay(p, 0.6f)
   * and then setOverlay(p, 0.8f), the overlay sits at 0.8 but later fades ramp to 0.6.
   */
  public void setOverlay(LayoutParams layoutParams, float alpha) {
    if (overlay != null) {
      overlay.setLayoutParams(layoutParams);
      overlay.setAlpha(alpha);
      if (fadeAnimation == null) {
        fadeAnimation = new FadeAnimation(overlay, alpha);
      }
    }
  }

  /**
   * Builds both companion views with the same click listener; either one can end up null when the
   * configuration lacks that companion.
   */
  @SuppressWarnings("ConstantConditions")
  public void setVastConfiguration(MNGVastConfiguration vastConfiguration,
                                   CompanionWebView.CompanionClickListener companionClickListener) {
    this.vastConfiguration = vastConfiguration;
    if (this.vastConfiguration != null) {
      this.portraitView = createCompanionView(vastConfiguration.getPortraitCompanion(), companionClickListener);
      this.landscapeView = createCompanionView(vastConfiguration.getLandscapeCompanion(), companionClickListener);
    }
  }

  /**
   * The portrait view is checked first; returns null when neither view is visible or after
   * release.
   */
  public MNGCompanionAdConfiguration getVisibleCompanion() {
    if (vastConfiguration != null) {
      if (portraitView != null && portraitView.getVisibility() == VISIBLE) {
        return vastConfiguration.getPortraitCompanion();
      }
      if (landscapeView != null && landscapeView.getVisibility() == VISIBLE) {
        return vastConfiguration.getLandscapeCompanion();
      }
    }
    return null;
  }

  /**
   * showEndCard runs first, so the replay button and the overlay fade-in happen whatever gets
   * shown next. Only the companion for the current orientation is tried, and only once its page
   * has finished loading. Any other orientation value, or an unready page, leads to the image
   * fallback.
   */
  @SuppressWarnings("ConstantConditions")
  public void showCompanion(Bitmap lastFrame,
                            Bitmap blurredImage,
                            int backgroundColor) {
    showEndCard();

    int orientation = getContext().getResources().getConfiguration().orientation;

    // When a companion is shown, the overlay is hidden so it does not darken the companion.
    if (orientation == Configuration.ORIENTATION_PORTRAIT && portraitView != null && portraitView.isPageFinished()) {
      portraitView.setVisibility(VISIBLE);
      if (overlay != null) {
        overlay.setVisibility(GONE);
      }
      for (CompanionEventListener listener : listeners) {
        listener.onEvent("video_companion_event_portrait");
      }
      return;
    }

    if (orientation == Configuration.ORIENTATION_LANDSCAPE && landscapeView != null && landscapeView.isPageFinished()) {
      landscapeView.setVisibility(VISIBLE);
      if (overlay != null) {
        overlay.setVisibility(GONE);
      }
      for (CompanionEventListener listener : listeners) {
        listener.onEvent("video_companion_event_landscape");
      }
      return;
    }
    if (imageView != null) {
      imageView.setVisibility(VISIBLE);
      // backgroundColor fills whatever area the bitmap leaves uncovered.
      imageView.setBackgroundColor(backgroundColor);
    }
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    // With both bitmaps, the blurred one is shown, but it is sized to the last frame only when the
    // dimensions match. For example, 640x360 and 640x360 give a 640x360 centered view, while a
    // 320x180 blurred image keeps the view full size.
    if (blurredImage != null && lastFrame != null) {
      if (blurredImage.getHeight() == lastFrame.getHeight() && blurredImage.getWidth() == lastFrame.getWidth()) {
        layoutParams.height = lastFrame.getHeight();
        layoutParams.width = lastFrame.getWidth();
      }
      if (imageView != null) {
        imageView.setImageBitmap(blurredImage);
      }
    }
    else if (lastFrame != null) {
      layoutParams.height = lastFrame.getHeight();
      layoutParams.width = lastFrame.getWidth();
      if (imageView != null) {
        imageView.setImageBitmap(lastFrame);
      }
    }
    else if (blurredImage != null) {
      if (imageView != null) {
        imageView.setImageBitmap(blurredImage);
      }
    }
    if (imageView != null) {
      imageView.setLayoutParams(layoutParams);
    }

    // The fallback event is sent even when imageView is null.
    for (CompanionEventListener listener : listeners) {
      listener.onEvent("video_companion_event_fallback");
    }
  }

  /**
   * Updates only the flag and icon, without notifying listeners, so outside code can sync the
   * state silently.
   */
  public void setMuted() {
    muted = true;
    if (muteButton != null) {
      muteButton.setImageResource(0);
    }
  }

  /**
   * Hides the replay button and every container child, including whichever companion or image was
   * showing. It then makes the overlay visible again, because showCompanion may have set it GONE,
   * and starts the fade-out.
   */
  public void showMainContent() {
    if (replayButton != null) {
      replayButton.setVisibility(GONE);
    }
    if (container != null) {
      for (int i = 0; i < container.getChildCount(); i++) {
        container.getChildAt(i).setVisibility(GONE);
      }
    }
    if (overlay != null) {
      overlay.setVisibility(View.VISIBLE);
    }
    if (fadeAnimation != null) {
      fadeAnimation.start();
    }
  }

  /**
   * fadeIn() ramps the overlay alpha from 0 up to the target alpha.
   */
  public void showEndCard() {
    if (replayButton != null) {
      replayButton.setVisibility(VISIBLE);
    }

    // Re-shown here because a previous showCompanion may have left the overlay GONE.
    if (overlay != null) {
      overlay.setVisibility(View.VISIBLE);
    }
    if (fadeAnimation != null) {
      fadeAnimation.fadeIn();
    }
  }

  public void setUnmuted() {
    muted = false;
    if (muteButton != null) {
      muteButton.setImageResource(0);
    }
  }

  /**
   * One-second alpha ramp on the overlay between 0 and the alpha given to setOverlay. start() and
   * fadeIn() only set the direction and restart the same instance.
   */
  private class FadeAnimation extends Animation
  {
    /**
     * Fixed when the animation is built; both directions ramp between 0 and this value.
     */
    private float targetAlpha;
    private View target;
    /**
     * Set by start() or fadeIn() just before each run, and read on every frame.
     */
    private boolean fadingOut;

    public FadeAnimation(View target, float alpha) {
      // Duration is in milliseconds.
      this.setDuration(1000);
      this.target = target;
      this.targetAlpha = alpha;
    }

    public void fadeIn() {
      fadingOut = false;
      target.startAnimation(this);
    }

    /**
     * interpolatedTime goes from 0 to 1. A fade-in sets alpha to t times the target, and a
     * fade-out to the target times (1 - t). With a target of 0.6 at t = 0.5, both give 0.3. The
     * alpha is written straight to the view, and the outer overlay check stops the writes after
     * release.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      super.applyTransformation(interpolatedTime, t);
      if (overlay != null) {
        if (!fadingOut) {
          target.setAlpha(interpolatedTime * targetAlpha);
        }
        else {
          target.setAlpha(targetAlpha - interpolatedTime * targetAlpha);
        }
      }
    }

    /**
     * Overrides Animation.start to mean fade out. The direction is set before the view restarts
     * this same instance.
     */
    @Override
    public void start() {
      fadingOut = true;
      target.startAnimation(this);
    }
  }

  /**
   * Receives event names such as video_audio_event_mute or video_companion_event_fallback.
   */
  public interface CompanionEventListener
  {
    void onEvent(String event);
  }
}
