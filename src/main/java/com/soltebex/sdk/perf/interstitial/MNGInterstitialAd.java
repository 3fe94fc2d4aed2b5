package com.soltebex.sdk.perf.interstitial;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGInterstitialAdListener;
import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdStorage;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.util.RewardEvent;

import java.util.UUID;

/**
 * Public class to display a MNG Interstitial. Create a new instance with a given context and
 * placement. Call loadAd() to perform a network request to check an ad is available. When an ad is
 * available, the method show() can be called to display the ad.
 *
 * <p>When an Interstitial is displayed, the context is used to launch the ad activity with the
 * {@link MNGInterstitialAdActivity}
 *
 * <p>Interstitial callbacks can be listened to with your own {@link MNGInterstitialAdListener}
 *
 * <p>Call show method to show the interstitial
 *
 * <pre>{@code
 * mNgInterstitial.show();}
 * </pre>
 *
 * <p>You can check when a request is completed with the method
 *
 * <pre>{@code isLoaded();}
 * </pre>
 */
public class MNGInterstitialAd implements MNGAd {

  /** Object storing the response, shared with the ad activity. */
  public static MNGRequestAdResponse sharedResponse;

  // Internal identifier for the event listener.
  public static String sharedEventKey;

  // Context provided by the client to make the application work.
  Context context;

  // Object storing the response.
  MNGRequestAdResponse response;

  // Reference to the Interstitial listener.
  MNGInterstitialAdListener listener;

  // Identify when an Interstitial has been displayed.
  private boolean shown;

  // Placement used to perform the request.
  private String placement;

  // Handler to notify event on the main UI thread.
  private Handler mainHandler;

  // Handle an ad request.
  private AdRequestTask requestTask;

  /**
   * Post the ad loaded event to the main thread.
   *
   * @param ad the ad instance which does the request, if any.
   */
  static void postLoaded(MNGInterstitialAd ad) {
    // The handler is bound to the context's main looper, so the client is called on the UI thread
    // whatever thread the request task finishes on.
    ad.mainHandler.post(new LoadedNotifier(ad));
  }

  /**
   * Post the error to the main thread.
   *
   * @param ad the ad instance which does the request, if any.
   * @param error the error to forward.
   */
  static void postError(MNGInterstitialAd ad, Exception error) {
    ad.mainHandler.post(new ErrorNotifier(ad, error));
  }

  /**
   * Forward the internal ad dismissed event to the listener.
   *
   * @param ad the ad instance which does the request, if any.
   */
  static void notifyDismissed(MNGInterstitialAd ad) {
    // This runs directly, not posted. It is called only from the broadcast receiver, which
    // LocalBroadcastManager runs on the main thread.
    if (ad.listener != null) {
      ad.listener.onInterstitialDismissed(ad);
    }
  }

  /**
   * Forward the internal ad clicked event to the listener.
   *
   * @param ad instance which does the request, if any.
   */
  static void notifyClicked(MNGInterstitialAd ad) {
    if (ad.listener != null) {
      ad.listener.onAdClicked(ad);
    }
  }

  // Constructor and configuration methods
  // --------------------------------------

  /**
   * Constructor.
   *
   * @param context the caller context.
   * @param placement the placement used to perform the request.
   */
  public MNGInterstitialAd(Context context, String placement) {
    this.context = context;
    this.placement = placement;
    // The random UUID makes each instance's key distinct, so each instance gets events only from
    // its own activity. messageReceiver is a field initializer, so it is already set when it is
    // registered on the next line.
    this.eventKey = "com.soltebex.sdk.InterstitialAd-event-listener " + UUID.randomUUID();
    // The only unregister is in destroy(). An instance that is never destroyed stays registered.
    LocalBroadcastManager.getInstance(this.context).registerReceiver(this.messageReceiver, new IntentFilter(this.eventKey));
    mainHandler = new Handler(context.getMainLooper());
  }

  // MNGInterstitialAdListener handling
  // --------------------------------------

  /**
   * Getter for the response.
   *
   * @return the stored response.
   */
  public MNGRequestAdResponse getResponse() {
    return response;
  }

  /**
   * Setter for the listener.
   *
   * @param newListener the event listener to fill with callbacks.
   */
  public void setListener(MNGInterstitialAdListener newListener) {
    this.listener = newListener;
  }

  // --------------------------------------
  // UI callbacks handling
  // --------------------------------------

  /**
   * Display the ad if it is loaded and not already shown. The activity is launched from the client
   * context.
   */
  public void show() {
    // show() does nothing unless an ad is loaded, it is not already shown, and DensityUtils allows
    // it. No callback reports a refused show.
    if (response != null) {
      if (!shown) {
        if (DensityUtils.canShowAd(context)) {
          Intent intent = new Intent(context, MNGInterstitialAdActivity.class);
          // The activity reads the response and event key from these statics. They hold only the
          // values of the most recent show(), whatever the instance.
          sharedResponse = response;
          sharedEventKey = eventKey;

          try {
            if (!(context instanceof Activity)) {
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Add activity flag (required when
              // starting an
              // activity by a non activity context)
            }

            context.startActivity(intent);
            mainHandler.post(new DisplayedNotifier(this));

            // shown becomes true only after startActivity returns. On ActivityNotFoundException it
            // stays false and show() can be called again.
            shown = true;

            // The id is copied before the thread starts, so clearing response later on COMPLETE
            // does not affect the task.
            final int adId = response.getAdId();
            new Thread(new SeenAdMarker(this, adId)).start();

          } catch (ActivityNotFoundException e) {
            // The activity could not be started; the ad stays unshown.
          }
        }
      }
    }
  }

  /**
   * BroadcastReceiver receiving the events of the ad activity.
   */
  private BroadcastReceiver messageReceiver =
          new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              // Get extra data included in the Intent
              Bundle bundle = intent.getExtras();
              RewardEvent msg = (RewardEvent) bundle.getSerializable("message");
              if (msg != null) {
                switch (msg) {
                  case COMPLETE:
                    // COMPLETE resets the ad to unloaded and unshown, so isLoaded() is false and
                    // loadAd() is accepted again.
                    response = null;
                    shown = false;
                    notifyDismissed(MNGInterstitialAd.this);
                    break;
                  case CLICK:
                    notifyClicked(MNGInterstitialAd.this);
                    break;
                  default:
                    break;
                }
              }
            }
          };

  // --------------------------------------
  // Internal ad activity handling
  // --------------------------------------

  // Specific event key used to complete this ad. It enables having several Interstitial at the same
  // time.
  private String eventKey;

  /**
   * Destroy the ad instance.
   */
  @Override
  public void destroy() {
    if (requestTask != null) {
      requestTask.cancel();
    }
    try {
      // Exceptions from unregistering are ignored so destroy() can be called more than once.
      LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
    } catch (IllegalArgumentException e) {
    }
    // Once the listener is cleared, notifiers that are already posted find it null and make no
    // callback.
    listener = null;
    response = null;
  }

  // --------------------------------------
  // Ad request.
  // --------------------------------------

  // Network configuration.
  private Location location; // Geolocation value

  private String keywords; // Request keywords.

  private String category; // Ad category.

  private Gender userTargeting; // Targeting gender.

  /**
   * Setter for the location.
   *
   * @param newLocation the location value.
   */
  public void setLocation(Location newLocation) {
    this.location = newLocation;
  }

  /**
   * Setter for the gender targeting.
   *
   * @param targeting the targeting gender value.
   */
  public void setTargeting(Gender targeting) {
    this.userTargeting = targeting;
  }

  /**
   * Setter for the keywords.
   *
   * @param keywords the option ad unit keywords.
   */
  public void setKeywords(String keywords) {
    this.keywords = keywords;
  }

  /**
   * Setter for the category.
   *
   * @param newCategory the category of the ad.
   */
  public void setCategory(String newCategory) {
    this.category = newCategory;
  }

  /**
   * Getter for the load state.
   *
   * @return true if an ad is loaded.
   */
  public boolean isLoaded() {
    return (response != null);
  }

  /** Performs a request to the ad server to check if an ad is available. */
  @Override
  public void loadAd() {
    // Loading is refused while an ad is on screen, so its response stays until COMPLETE arrives.
    if (shown) {
      return;
    }
    // The response is cleared so isLoaded() reports false while the new request runs.
    response = null; // Reset previous response
    if (requestTask != null) {
      requestTask.cancel(); // Cancel an on-going request
    }
    AdStorage storage = new AdStorage(context);
    String interstitialAdId = storage.getInterstitialAdId();

    // Create the ad request.
    final MNGRequestBuilder builder =
            new MNGRequestBuilder(
                    context,
                    placement,
                    interstitialAdId);

    // Each targeting value is added only when set. Unset values are left out of the request.
    if (this.location != null) {
      builder.setLatitude(this.location.getLatitude());
      builder.setLongitude(this.location.getLongitude());
    }

    if (keywords != null) {
      builder.setKeywords(keywords);
    }

    if (userTargeting != null) {
      builder.setGender(userTargeting);
    }

    if (this.category != null) {
      builder.setCategory(this.category);
    }
    // The screen size is taken when the request is built. A later rotation is not reflected in
    // this request.
    builder.setScreenSize(DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
    builder.setInterstitial();
    builder.setFullScreen();
    builder.enableVideo();
    // Create request task and perform the request.
    AdRequestListener taskListener = new AdRequestListener(this);
    this.requestTask = new AdRequestTask(builder, taskListener);
    this.requestTask.start();
  }
}
