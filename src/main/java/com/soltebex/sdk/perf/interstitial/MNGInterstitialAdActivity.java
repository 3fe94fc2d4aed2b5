package com.soltebex.sdk.perf.interstitial;

import android.os.Bundle;
import android.view.View;

import com.soltebex.sdk.perf.base.BaseAdActivity;
import com.soltebex.sdk.perf.expand.ExpandableAdView.CustomCloseListener;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.omid.OmidSessionManager;
import com.soltebex.sdk.perf.omid.ViewSessionListener;
import com.soltebex.sdk.perf.util.AdWebView;
import com.soltebex.sdk.perf.vast.Releasable;

/**
 * Full-screen host for one interstitial. It builds the ad view and listens to it, turning view
 * events into close-timer, click, completion and container actions. Any ad error finishes it.
 */
public class MNGInterstitialAdActivity extends BaseAdActivity
    implements MNGAdListener, CustomCloseListener {

  private InterstitialAdView mInterstitialAdView;

  private AdWebView mImpressionWebView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (mAdResponse != null) {
      mAdResponse.fireUrlImpressions();
      mImpressionWebView = new AdWebView(this);
      mImpressionWebView.loadMarkup(mAdResponse);
    }
  }

  @Override
  public void onAdLoaded(MNGAd ad) {
  }

  @Override
  public void onAdShown() {
    startCloseCountdown();
  }

  @Override
  public void onAdShownVpaid() {
    startCloseCountdown();
  }

  // --------------------------------------
  // Ad callbacks
  // --------------------------------------

  /**
   * Called when the ad is complete.
   *
   * @param ad the {@link MNGAd} instance which was used to perform the ad load request.
   */
  @Override
  public void notifyAdCompleted(MNGAd ad) {
    notifyAdCompleted();
  }

  /**
   * Called when the user clicks on the ad.
   *
   * @param ad the {@link MNGAd} instance which was used to perform the ad load request.
   */
  @Override
  public void onAdClicked(MNGAd ad) {
    // The auto close is cancelled before the click is reported; after a click the ad no longer
    // closes by itself.
    cancelAutoClose();
    notifyAdClicked();
  }

  /**
   * Called when an error occurs to the current Ad.
   *
   * @param ad the {@link MNGAd} instance which was used to perform the ad load request.
   * @param exception the error which occurs.
   */
  @Override
  public void onError(MNGAd ad, Exception exception) {
    // There is no retry: any error from the ad view ends the activity.
    finish();
  }

  /**
   * Build the ads content depending on provided parameters.
   *
   * @return the view to display.
   */
  @Override
  public View getAdView() {

    // The activity passes itself as both the MNGAdListener and the CustomCloseListener. The
    // Releasable finishes the activity when the VPAID layout asks to close.
    mInterstitialAdView =
        new InterstitialAdView(
            this,
            mAdResponse,
            MNGInterstitialAdActivity.this,
            this,
            createObstructionListener(),
                new Releasable() {
                  @Override
                  public void release() {
                    finish();
                  }
                });

    return mInterstitialAdView;
  }

  @Override
  public void useCustomCloseChanged(boolean useCustomClose) {
    if (!useCustomClose) {
      hideInterstitialCloseButton();
    } else {
      showInterstitialCloseButton();
    }
  }

  @Override
  protected void onDestroy() {
    // The ad view is released before super.onDestroy(). Setting the fields to null keeps a second
    // call from releasing or destroying them twice.
    if (mInterstitialAdView != null) {
      mInterstitialAdView.release();
      mInterstitialAdView = null;
    }

    if (mImpressionWebView != null) {
      mImpressionWebView.destroy();
      mImpressionWebView = null;
    }
    super.onDestroy();
  }
  /**
   * Create the listener which registers the ad view, with the close button as obstruction, and
   * unregisters it from the session manager.
   *
   * @return the listener instantiated.
   */
  private ViewSessionListener createObstructionListener() {
    return new ViewSessionListener() {
      @Override
      public void registerView(View view) {
        // The close button is the single obstruction registered over the ad view.
        View[] obstructions = new View[1];
        obstructions[0] = mCloseableContainer.getCloseButton();
        OmidSessionManager.getInstance().addObstructions(view, obstructions);
      }

      @Override
      public void unregisterView(View view) {
        if (mInterstitialAdView != null) {
          OmidSessionManager.getInstance().notifyImpressionOccurred(view);
        }
      }
    };
  }
}
