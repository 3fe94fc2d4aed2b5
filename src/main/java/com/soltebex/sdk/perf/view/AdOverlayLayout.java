/*
 * Covers the screen with a touch-swallowing blocker view and keeps a countdown close button in a
 * chosen corner. The constructor adds the blocker at index 0 and the close button after it, and
 * the overridden addView inserts every other child at index 1, between the two. Close taps go to
 * the CloseListener. startCountdown shows the button, runs its timer and reports the end through
 * CountdownFinishListener.
 */
package com.soltebex.sdk.perf.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.util.CornerPosition;
import com.soltebex.sdk.perf.util.DensityUtils;

public class AdOverlayLayout extends RelativeLayout {
  /**
   * Assigned once in the constructor and never null afterwards.
   */
  private CountdownView closeButton;
  private CloseListener closeListener;
  private CornerPosition closePosition;

  /**
   * 45, 12 and 2 are the diameter, text size and ring width in dp, as CountdownView's constructor
   * takes them. super.addView bypasses the index-1 override, so the button is appended on top.
   */
  private CountdownView createCloseButton(final CornerPosition position, String imageUrl, boolean showImmediately) {
    CountdownView countdownView = new CountdownView(getContext(), imageUrl, 45, 12, 2);
    int visibility = showImmediately ? VISIBLE : GONE;
    countdownView.setVisibility(visibility);
    countdownView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (closeListener != null) {
          closeListener.onClose();
        }
      }
    });
    super.addView(countdownView, DensityUtils.getCornerLayoutParams(position));
    return countdownView;
  }

  /**
   * The blocker must be added before the close button so it stays at index 0, below everything.
   */
  public AdOverlayLayout(Context context, String closeImageUrl, CornerPosition cornerPosition, boolean showImmediately) {
    super(context);
    addTouchBlocker();
    this.closePosition = cornerPosition;
    closeButton = createCloseButton(cornerPosition, closeImageUrl, showImmediately);
  }

  /**
   * Returning true consumes every touch that reaches the blocker, so views behind this layout
   * receive none.
   */
  private void addTouchBlocker() {
    View blocker = new View(getContext());
    blocker.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        return true;
      }
    });
    super.addView(blocker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  /**
   * The duration is in milliseconds. The button is made visible here even if it was created
   * hidden.
   */
  public void startCountdown(int duration, final CountdownFinishListener finishListener) {
    closeButton.setVisibility(VISIBLE);
    closeButton.startCountdown(duration, new CountdownView.CountdownCallback() {
      @Override
      public void onCountdownFinished() {
        if (finishListener != null) {
          finishListener.onCountDownFinish();
        }
      }
    });
  }

  /**
   * intersect changes the caller's surfaceRect in place. Each margin is how far that edge moved
   * inward: for a surface of (0,0,1080,1920) and a safe area of (0,80,1080,1840), the top and
   * bottom margins are 80 and the side margins are 0. With no overlap, the rect is left unchanged
   * and every margin is 0. The button ends hidden.
   */
  public void layoutCloseButton(final CornerPosition position, Rect surfaceRect, Rect safeRect) {
    Rect originalRect = new Rect(surfaceRect);
    surfaceRect.intersect(safeRect);
    int leftMargin = Math.abs(originalRect.left - surfaceRect.left);
    int topMargin = Math.abs(originalRect.top - surfaceRect.top);
    int rightMargin = Math.abs(originalRect.right - surfaceRect.right);
    int bottomMargin = Math.abs(originalRect.bottom - surfaceRect.bottom);

    LayoutParams layoutParams = DensityUtils.getCornerLayoutParams(position);
    layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
    closeButton.setLayoutParams(layoutParams);
    closeButton.setVisibility(GONE);
  }

  public void setCloseListener(CloseListener listener) {
    closeListener = listener;
  }

  /**
   * Showing the button resets it to plain corner params, which drops any margins set by
   * layoutCloseButton.
   */
  public void setCloseVisible(boolean visible) {
    if (visible) {
      closeButton.setLayoutParams(DensityUtils.getCornerLayoutParams(closePosition));
      closeButton.setVisibility(View.VISIBLE);
    } else {
      closeButton.setVisibility(View.GONE);
    }
  }

  // Children go above the touch blocker and below the close button
  @Override
  public void addView(View child) {
    super.addView(child, 1);
  }

  @Override
  public void addView(View child, ViewGroup.LayoutParams layoutParams) {
    super.addView(child, 1, layoutParams);
  }

  public CountdownView getCloseButton() {
    return closeButton;
  }

  /**
   * Posted to the view's message queue rather than run now. INVISIBLE keeps the button's layout
   * space, unlike GONE.
   */
  public void hideCloseButton() {
    post(new Runnable() {
      @Override
      public void run() {
        if (closeButton != null) {
          closeButton.setVisibility(View.INVISIBLE);
        }
      }
    });
  }

  public interface CountdownFinishListener {
    void onCountDownFinish();
  }

  public interface CloseListener {
    void onClose();
  }
}
