/*
 * Draws a circular close control at a fixed dp diameter in one of three states: a progress ring
 * during a countdown, a downloaded image, or a cross inside a circle when there is no image. The
 * constructor converts the dp sizes, starts a background download when a URL is given, and builds
 * the paints; onDraw picks the state from countingDown, loaded and image. startCountdown advances
 * progress through a CountDownTimer with 50 ms ticks, then clears countingDown and calls back.
 * performClick holds back clicks while the countdown runs.
 */
package com.soltebex.sdk.perf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.view.View;

import com.soltebex.sdk.perf.util.DensityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CountdownView extends View
{

  private float strokeWidth;

  /**
   * Written by the download thread and read by onDraw; stays null if the download or decode
   * produces no bitmap.
   */
  private volatile Bitmap image;

  /**
   * Computed on the first image draw and reused after that.
   */
  private RectF imageBounds;

  private RectF arcBounds;

  private Paint strokePaint;

  private Paint ringPaint;

  private Paint fillPaint;

  private Paint crossPaint;

  private Paint backgroundPaint;

  private Paint circlePaint;

  private Paint textPaint;

  private Paint progressPaint;

  private Paint remainingPaint;

  private float textSize;

  private RectF progressBounds;

  private Handler mainHandler;

  private int ringColor = Color.argb(150, 0xCC, 0xCC, 0xCC);

  private int backgroundColor = Color.argb(200, 0, 0, 0);

  private int circleColor = Color.argb(200, 0, 0, 0);

  private int fillColor = Color.rgb(0xff, 0xff, 0xff);

  private int strokeColor = Color.rgb(0xff, 0xff, 0xff);

  private int progressColor = Color.rgb(0xff, 0xff, 0xff);

  private int remainingColor =  Color.rgb(0x00, 0x00, 0x00);

  private int textColor = Color.rgb(66, 145, 241);

  /**
   * Elapsed milliseconds of the countdown, clamped to max.
   */
  private int progress = 0;

  /**
   * Total countdown milliseconds once a positive duration is given. It only ever holds 100 or a
   * positive duration, so getSweepAngle never divides by zero.
   */
  private int max = 100;

  /**
   * 270 degrees is the top of the circle, because Canvas angles start at three o'clock and run
   * clockwise.
   */
  private int startAngle = 270;

  /**
   * Field initializers run after super(context), so getContext is already usable here.
   */
  private int padding = (int) DensityUtils.dpToPx(9.0f,getContext());

  private boolean countingDown;

  /**
   * Set at construction when there is no URL, or by the download thread after success or an
   * IOException. Until then the idle state draws nothing.
   */
  private volatile boolean loaded;

  /**
   * Diameter in pixels, which onMeasure enforces.
   */
  private int size;

  /**
   * Clamps overshoot; for example, 5200 with a max of 5000 stores 5000.
   */
  static void setProgress(CountdownView countdownView, int thisProgress) {
    countdownView.progress = thisProgress;
    if (thisProgress > countdownView.max) {
      countdownView.progress = countdownView.max;
    }
    countdownView.invalidate();
  }

  static void setCountingDown(CountdownView countdownView, boolean countingDown) {
    countdownView.setClickable(true);
    countdownView.countingDown = countingDown;
    countdownView.invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // With no countdown running, this branch draws the image or cross. Nothing
    // is drawn until loaded is set.
    if (!countingDown) {
      if (loaded) {
        if (image != null) {
          if (imageBounds == null) {
            // The image is inset by the padding plus two ring widths, the same inset the cross
            // lines use.
            float border = padding + strokeWidth * 2.0f;
            imageBounds = new RectF();
            imageBounds.set(border, border, getWidth()  - border, getHeight() - border);
          }
          canvas.drawBitmap(image, null, imageBounds, null);
        }
        else {
          arcBounds.set(padding, padding, getWidth() - padding, getHeight() - padding);
          canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (getWidth() / 2) - padding - strokeWidth / 2f, circlePaint);
          canvas.drawArc(arcBounds, 0, 360, false, ringPaint);

          float border = padding + strokeWidth * 2.0f;
          canvas.drawLine(border, border, getWidth() - border, getHeight() - border, crossPaint);
          canvas.drawLine(getWidth()  - border, border, border, getHeight() - border, crossPaint);
        }
      }
    }
    else {
      // The progress arc sweeps clockwise from the top, and the remaining arc covers the rest of
      // the circle.
      progressBounds.set(padding, padding, getWidth() - padding, getHeight() - padding);
      canvas.drawArc(progressBounds, startAngle, getSweepAngle(), false, progressPaint);
      canvas.drawArc(progressBounds, startAngle + getSweepAngle(), 360 - getSweepAngle(), false, remainingPaint);
      textPaint.descent();
      textPaint.ascent();
    }
  }

  /**
   * For example, 2500 of 5000 gives 180 degrees.
   */
  private float getSweepAngle() {
    return (progress / (float) max) * 360;
  }

  /**
   * duration is in milliseconds. With a duration of 0 or less, max keeps its previous value.
   */
  void startCountdown(final int duration, final CountdownCallback callback) {
    if (duration > 0) {
      max = duration;
      invalidate();
    }
    setClickable(true);
    countingDown = true;
    invalidate();
    new CountDownTimer(duration, 50) {
      @Override
      public void onTick(long msUntilFinished) {
        // Elapsed time is duration minus the time left. With 5000 total and 3000 left, progress is
        // 2000, a 144-degree sweep.
        setProgress(CountdownView.this, (int) (duration - msUntilFinished));
      }

      @Override
      public void onFinish() {
        // Clearing countingDown switches onDraw back to the image or cross, whatever the last
        // progress value was.
        setCountingDown(CountdownView.this, false);
        if (callback != null) {
          callback.onCountdownFinished();
        }
      }
    }.start();
  }

  interface CountdownCallback {
    void onCountdownFinished();
  }

  /**
   * diameter, textSize and ringSize are in dp. The padding comes from the field initializer.
   */
  public CountdownView(Context context, String imageUrl, int diameter, int textSize, int ringSize) {
    super(context);

    setPadding(padding, padding, padding, padding);

    arcBounds = new RectF();
    progressBounds = new RectF();
    this.textSize = DensityUtils.dpToPx(textSize, getContext());
    this.strokeWidth = DensityUtils.dpToPx(ringSize, getContext());
    size = (int) DensityUtils.dpToPx(diameter, getContext());



    // With no URL, the view is ready at once and draws the cross.
    if (imageUrl == null) {
      loaded = true;
    }
    else {
      loadImage(imageUrl);
    }
    initPaints();
  }

  /**
   * The network read runs on a new thread. On success, it posts invalidate to the main looper,
   * because the view must be redrawn on the UI thread. An IOException only marks the view loaded
   * with no image, so the cross is drawn at the next redraw.
   */
  private void loadImage(final String url) {
    mainHandler = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        InputStream inputStream;
        HttpURLConnection connection = null;
        try {
          URL imageUrl = new URL(url);
          connection = (HttpURLConnection) imageUrl.openConnection();
          connection.setDoInput(true);
          connection.connect();
          inputStream = connection.getInputStream();
          image = BitmapFactory.decodeStream(inputStream);
          inputStream.close();
          loaded = true;
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              invalidate();
              removeCallbacks(this);
              mainHandler = null;
            }
          });
        } catch (IOException e) {
          loaded = true;
        } finally {
          if (connection != null) {
            connection.disconnect();
          }
        }
      }
    }).start();
  }

  /**
   * crossPaint and fillPaint are each colored twice, and the second setColor is the one that
   * applies.
   */
  private void initPaints() {
    setBackgroundColor(Color.TRANSPARENT);
    strokePaint = new Paint();
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(ringColor);
    strokePaint.setAntiAlias(true);
    strokePaint.setStrokeWidth(strokeWidth);
    ringPaint = new Paint();
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setColor(strokeColor);
    ringPaint.setAntiAlias(true);
    ringPaint.setStrokeWidth(strokeWidth);
    backgroundPaint = new Paint();
    backgroundPaint.setColor(backgroundColor);
    backgroundPaint.setAntiAlias(true);
    circlePaint = new Paint();
    circlePaint.setColor(circleColor);
    circlePaint.setAntiAlias(true);
    fillPaint = new Paint();
    fillPaint.setColor(ringColor);
    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setStrokeWidth(strokeWidth / 2);
    fillPaint.setColor(fillColor);
    crossPaint = new Paint();
    crossPaint.setColor(ringColor);
    crossPaint.setAntiAlias(true);
    crossPaint.setStyle(Paint.Style.FILL);
    crossPaint.setStrokeWidth(strokeWidth);
    crossPaint.setColor(strokeColor);
    textPaint = new TextPaint();
    textPaint.setColor(textColor);
    textPaint.setTextSize(textSize);
    textPaint.setAntiAlias(true);
    progressPaint = new Paint();
    progressPaint.setColor(progressColor);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setAntiAlias(true);
    progressPaint.setStrokeWidth(strokeWidth);
    remainingPaint = new Paint();
    remainingPaint.setColor(remainingColor);
    remainingPaint.setStyle(Paint.Style.STROKE);
    remainingPaint.setAntiAlias(true);
    remainingPaint.setStrokeWidth(strokeWidth);
  }

  /**
   * Ignores the parent's specs and always measures size by size, for example 45 dp in both
   * directions.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    int heightSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    super.onMeasure(widthSpec, heightSpec);
  }

  @Override
  public boolean performClick() {
    // The click listener fires only when no countdown is running; the return value is the
    // countingDown flag.
    if (!countingDown) {
      super.performClick();
    }
    return countingDown;
  }
}
