/*
 * Carries out two MRAID device commands for a host view. createCalendarEvent builds an insert
 * intent from the creative's event map and starts the calendar screen at once, so a bad date
 * throws to the caller. storePicture downloads on a new thread and writes the bytes into a new
 * MediaStore image entry. It then posts a toast runnable or an error runnable to the main thread
 * for the owning view.
 */
package com.soltebex.sdk.perf.expand;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import com.soltebex.sdk.perf.util.SecureHttpConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * Calendar and picture commands of MRAID creatives. A command that fails at once throws, which the
 * host reports to the creative as an error event.
 */
public class MediaHelper {

    /**
     * Opens the calendar's new-event screen, filled from the MRAID event (description, summary,
     * location, and start/end in W3C format such as 2026-12-24T20:00-05:00).
     */
    public void createCalendarEvent(Context context, Map<String, String> event) throws ParseException {
        // XXX accepts an offset such as -05:00 or Z; a time that includes seconds, such as
        // 20:00:00, makes parse throw ParseException. A new formatter is made on each call, so no
        // formatter is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmXXX", Locale.US);
        // The MRAID description becomes the event title and the summary becomes its description.
        // start is required: without it, parse receives null and throws.
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, event.get("description"))
                .putExtra(CalendarContract.Events.DESCRIPTION, event.get("summary"))
                .putExtra(CalendarContract.Events.EVENT_LOCATION, event.get("location"))
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, format.parse(event.get("start")).getTime());
        // end is optional; without it, no end time is sent.
        if (event.get("end") != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, format.parse(event.get("end")).getTime());
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Downloads the picture off the UI thread into the shared pictures; the toast or the error
     * event follows on the main thread.
     */
    public void storePicture(final Context context, final String url, PictureCallback callback) {
        // The cast means only an ExpandableAdView.PictureSaveCallback may be passed; any other
        // PictureCallback throws ClassCastException on the caller's thread, before the download
        // starts.
        final ExpandableAdView.PictureSaveCallback owner = (ExpandableAdView.PictureSaveCallback) callback;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = SecureHttpConnection.openConnection(url);
                    ContentValues values = new ContentValues();
                    // The file name is guessed from the URL and the response's content type, and
                    // the same content type becomes the entry's MIME type.
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, URLUtil.guessFileName(url, null, connection.getContentType()));
                    values.put(MediaStore.Images.Media.MIME_TYPE, connection.getContentType());
                    Uri picture = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = context.getContentResolver().openOutputStream(picture)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KiB chunks until read returns -1; try-with-resources closes
                        // both streams before the toast is posted.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // Reached only after the whole copy has finished without an exception.
                    handler.post(new ToastRunnable(owner));
                } catch (Exception e) {
                    handler.post(new StorePictureErrorRunnable(owner));
                }
            }
        }).start();
    }

    public void cleanup() {
    }

    /**
     * Identifies the view a stored picture belongs to.
     */
    public interface PictureCallback {
    }
}
