/*
 * Shared helpers for the ad views: image download and caching, sampled bitmap decoding,
 * dominant-colour extraction, pressed-state drawables, autoplay video views, orientation and
 * tablet detection, and a language table. loadImage looks the URL up in AdStorage first; on a
 * miss, an ImageDownloadTask on a new thread calls downloadToCache, records the file in AdStorage
 * and posts SuccessCallbackRunnable or FailureCallbackRunnable to the main handler. The singleton
 * instance owns that main-looper handler, so every image callback runs on the UI thread. The cache
 * file name and the storage key both come from toAlphanumeric, which ties the two together.
 */
package com.soltebex.sdk.appsfire.i;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.soltebex.sdk.appsfire.h.AdLanguage;
import com.soltebex.sdk.perf.util.AdStorage;
import com.soltebex.sdk.perf.util.TlsSocketFactory;
import com.soltebex.sdk.perf.video.util.MNGVideoSettings;
import com.soltebex.sdk.perf.video.util.VideoPlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdImageUtils {

    /**
     * Static and keyed by the top-level names of the language JSON; it stays null until
     * loadLanguages runs.
     */
    public static HashMap<String, AdLanguage> languages;
    private static AdImageUtils instance;
    /**
     * Bound to the main looper in the constructor, so posted callbacks run on the UI thread
     * whichever thread posts them.
     */
    private Handler mainHandler;

    /**
     * Each top-level JSON entry must carry the keys downLoadNow, Yes and NO. A missing key throws
     * JSONException and ends the loop, leaving the entries read so far in the map.
     */
    public void loadLanguages(Context context) {
        // load the languages
        JSONArray languageNames;
        String languageStr = null;
        try {
            InputStream is = context.getAssets().open("json/af_language.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            languageStr = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The map is created only on the first call, so later calls never reread the asset,
            // even after a parse error.
            if (languages == null) {
                languages = new HashMap<String, AdLanguage>();
                JSONObject languageJson = new JSONObject(languageStr);
                languageNames = languageJson.names();

                for (int i = 0; i < languageNames.length(); i++) {
                    JSONObject lang = languageJson.getJSONObject(languageNames.getString(i));

                    String downLoadNow = lang.getString("downLoadNow");
                    String yes = lang.getString("Yes");
                    String no = lang.getString("NO");
                    AdLanguage afLang = new AdLanguage(yes, no, downLoadNow);
                    languages.put(languageNames.getString(i), afLang);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes twice, first for the bounds only and then with a power-of-two inSampleSize. Example:
     * a 2000x1000 file with a request of 500x250 gives halves of 1000x500; the factor grows 1, 2,
     * 4 and stops because 125 is below 250, so the result is 500x250.
     */
    public static Bitmap decodeSampledBitmap(Context context, String fileName, int reqWidth, int reqHeight) {

        // -1 means screen width; without a context the width becomes 0, so only the height limits
        // the sampling.
        if (reqWidth == -1) {
            if (context == null)
                reqWidth = 0;
            else
                reqWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);

        // Calculate inSampleSize
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // An image already within both limits keeps a factor of 1 and is decoded at full size.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fileName, options);
    }


    /**
     * {@link AdImageUtils} is a singleton
     */
    AdImageUtils() {
        // Package-private constructor; getInstance creates and returns the one shared object.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the absolute path of the cached file, or null when the response is not 200 or any
     * Exception or Error occurs; the utils argument is not read.
     */
    static String downloadToCache(AdImageUtils utils, Context context, String imageUrl) {
        // A scheme-relative URL such as //host/img.png is completed with http: before parsing.
        if (imageUrl.startsWith("//"))
            imageUrl = "http:" + imageUrl;

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String filename;

        try {
            URL url = new URL(imageUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Only HTTPS connections get the TlsSocketFactory; plain HTTP connections keep the
            // default socket setup.
            if (urlConnection instanceof HttpsURLConnection) {
                TlsSocketFactory tlsSocketFactory = new TlsSocketFactory();
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(tlsSocketFactory);
            }
            urlConnection.connect();
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("Server Error, http response code: " + urlConnection.getResponseCode());
            }
            inputStream = urlConnection.getInputStream();
            int count;
            byte[] buffer = new byte[8192];
            inputStream = urlConnection.getInputStream();
            // The stripped URL is also the key that ImageDownloadTask stores in AdStorage, so
            // loadImage can find this file later.
            filename = AdImageUtils.toAlphanumeric(imageUrl);
            File outputFile = new File(context.getCacheDir(), filename);
            outputStream = new FileOutputStream(outputFile);

            // read from source and write to local storage
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            return outputFile.getAbsolutePath();
        } catch (Exception e) {

        } catch (Error e) {
        } finally {
            // Streams are closed and the connection dropped on every path; close errors are
            // ignored.
            try {
                if (outputStream != null) outputStream.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }
        return null;
    }

    /**
     * The context must be an Activity or the cast throws. A portrait-shaped screen at rotation 0
     * or 180, or a landscape-shaped one at 90 or 270, means the natural orientation is portrait.
     * Example: a phone reporting 1920x1080 at rotation 90 gives LANDSCAPE, while a tablet
     * reporting 800x1280 at rotation 90 falls to the second branch and gives PORTRAIT.
     */
    public static int getOrientation(Context context) {

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();

        DisplayMetrics dm = new DisplayMetrics();
        display = ((Activity)context).getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        return orientation;
    }

    /**
     * Pressed state is added first because StateListDrawable uses the first matching state set,
     * and the empty set matches every state.
     */
    public static StateListDrawable createButtonDrawable(int radius) {

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable drawableDefault = new GradientDrawable();
        drawableDefault.setColor(Color.WHITE);
        drawableDefault.setCornerRadius(radius);
        drawableDefault.setStroke(2, Color.BLACK);

        GradientDrawable drawablePressed = new GradientDrawable();
        drawablePressed.setColor(Color.LTGRAY);
        drawablePressed.setCornerRadius(radius);
        drawablePressed.setStroke(2, Color.BLACK);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        stateListDrawable.addState(new int[]{}, drawableDefault);

        return stateListDrawable;
    }

    /**
     * The pressed version keeps the colour but draws at alpha 80 of 255, so a press dims the
     * button rather than recolouring it.
     */
    public static StateListDrawable createColorDrawable(int color, int radius) {

        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable drawableDefault = new GradientDrawable();
        drawableDefault.setColor(color);
        drawableDefault.setCornerRadius(radius);

        GradientDrawable drawablePressed = new GradientDrawable();
        drawablePressed.setColor(color);
        drawablePressed.setCornerRadius(radius);
        drawablePressed.setAlpha(80);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        stateListDrawable.addState(new int[]{}, drawableDefault);

        return stateListDrawable;
    }

    /**
     * Playback starts by itself once the video is prepared; an IOException from loadVideo is
     * ignored and the view is still returned.
     */
    public static View createVideoView(Context context, String url) {
        MNGVideoSettings settings = new MNGVideoSettings();
        VideoPlayerView videoView = new VideoPlayerView(context, settings, Color.BLACK);
        videoView.setVideoListener(new VideoPreparedListener(videoView));
        try {
            videoView.loadVideo(url);
        } catch (IOException e) {
        }
        return videoView;
    }


    /**
     * Scales by densityDpi / 160 and truncates. Example: 10 dp at 480 dpi gives 30 px; a null
     * context gives 0.
     */
    public static int dpToPx(int dp, Context context) {
        if (context == null) return 0;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dp * (displayMetrics.densityDpi / 160f));
    }

    /**
     * Created lazily on first call, with no locking.
     */
    public static AdImageUtils getInstance() {
        if (instance == null) {
            instance = new AdImageUtils();
        }
        return instance;
    }

    public static String toAlphanumeric(String imageUrl) {
        return imageUrl.replaceAll("[^a-zA-Z0-9]+", "");
    }


    //region image loading

    class ImageDownloadTask implements Runnable {

        private final String url;
        private final Context context;
        /**
         * Set by start() before the thread launches, so run() and the posted runnables see it.
         */
        ImageCallback callback;

        ImageDownloadTask(Context ctx, String imageUrl) {
            context = ctx;
            url = imageUrl;
        }

        public void start(ImageCallback cb) {
            callback = cb;
            new Thread(this).start();
        }

        @Override
        public void run() {
            AdStorage storage = new AdStorage(context);
            try {
                String filePath;
                filePath = AdImageUtils.downloadToCache(AdImageUtils.this, context, url);
                if (filePath != null) {
                    // The entry is recorded before success is posted, so a later loadImage for the
                    // same URL finds the cached path.
                    storage.saveImageEntry(AdImageUtils.toAlphanumeric(url), filePath, false, false);
                    mainHandler.post(new SuccessCallbackRunnable(this, filePath));
                } else {
                    Exception error = new Exception("failed to download image: " + url);
                    mainHandler.post(new FailureCallbackRunnable(this, error));
                }
            } catch (Exception e) {
                // A failure here is posted only when a callback exists; the runnables check for
                // null again when they run.
                if (callback != null) {
                    Exception error = new Exception("failed to download image: " + url);
                    mainHandler.post(new FailureCallbackRunnable(this, error));
                }
            }
        }
    }

    /**
     * The callback always runs later on the main thread, even on a cache hit, never inside this
     * call.
     */
    public void loadImage(Context context, final String imageUrl, ImageCallback callback) {

        AdStorage storage = new AdStorage(context);
        // Same stripping as toAlphanumeric, so the lookup key matches the one ImageDownloadTask
        // saves.
        String imageFileName = imageUrl.replaceAll("[^a-zA-Z0-9]+", "");
        final String imagePath = storage.findImagePath(imageFileName, false, false);

        if (imagePath == null) {
            AdImageUtils.ImageDownloadTask task = new AdImageUtils.ImageDownloadTask(context, imageUrl);
            task.start(callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(imagePath);
                }
            });
        }
    }

    //endregion


    //region image dominant color

    public float[] extractDominantColor(Bitmap image) {
        // Allocate an array of 36 buckets. Each bucket represents a 10 degrees range in
        // the first 360 degrees of the HSV color model.
        // For each sampled pixels in the image, its corresponding hue
        // value is used to increment the appropriate bucket by 1
        int[] buckets = new int[36];
        // For each bucket, keep track of the sum of the sampled hue, saturation and value
        float[] hueSums = new float[buckets.length];
        float[] satSums = new float[buckets.length];
        float[] valSums = new float[buckets.length];
        // Index of the bucket with the largest number of increments
        int largest = -1;

        int width = image.getWidth();
        int height = image.getHeight();
        // Pixels are read into one row-major array, so the stride below takes every 16th pixel in
        // that order, not a 4x4 grid.
        int nbPixels = width * height;
        int[] pixels = new int[nbPixels];
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        float[] hsv = new float[3];
        // Number of samples = original image area / 16
        int stride = 16;

        for (int i = 0; i < nbPixels; i += stride) {
            int color = pixels[i];
            // If the pixel is mostly transparent, skip it
            if (Color.alpha(color) < 128) continue;
            // Get the decimal hue, saturation and value of the pixel
            Color.colorToHSV(color, hsv);
            // If the pixel is too desaturated (less than 35%) or too dark (less than 35%) skip it
            if (hsv[1] <= 0.35f || hsv[2] <= 0.35f) continue;
            // Dispatch the pixel's hue to the appropriate bucket
            int bucket = (int) Math.floor(hsv[0] / 10);
            hueSums[bucket] += hsv[0];
            satSums[bucket] += hsv[1];
            valSums[bucket] += hsv[2];
            buckets[bucket]++;
            // Keep track of the bucket with the largest number of increments
            if (largest < 0 || buckets[bucket] > buckets[largest]) largest = bucket;
        }

        if (largest < 0) {
            hsv[0] = 1; // Hue, red
            hsv[1] = 1; // Saturation
            hsv[2] = 1; // Value
        } else {
            // Take the average of the hue of the largest bucket
            hsv[0] = hueSums[largest] / buckets[largest];
            // Take the average of the saturation of the largest bucket
            hsv[1] = satSums[largest] / buckets[largest];
            // Take the average of the value of the largest bucket
            hsv[2] = valSums[largest] / buckets[largest];
        }

        // Returns hue in degrees with saturation and value in 0..1, the layout that
        // Color.HSVToColor accepts.
        return hsv;
    }

    //endregion

    //region device checker

    /**
     * Checks if current device is a tablet or a phone
     *
     * @return true if tablet, false otherwise
     */
    public boolean isTablet(Context context) {
        // Example: 1080x1920 px at 400 dpi on both axes is 2.7 by 4.8 inches, a diagonal of about
        // 5.5, so the result is false; a diagonal of 6.5 inches or more counts as a tablet.
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return false;
            }

            Display display = wm.getDefaultDisplay();
            if (display == null) {
                return false;
            }

            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            float widthInches = metrics.widthPixels / metrics.xdpi;
            float heightInches = metrics.heightPixels / metrics.ydpi;
            double diagonalInches = Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0));
            if (diagonalInches >= 6.5) {
                return true;
            }
        } catch (Exception exception) {
        } catch (Error error) {
        }

        return false;
    }

    //endregion

    public interface ImageCallback {
        /**
         * Receives the local file path of the image, either the cached one or the freshly
         * downloaded one.
         */
        void onSuccess(String filepath);
        void onFailure(Exception error);
    }

}
