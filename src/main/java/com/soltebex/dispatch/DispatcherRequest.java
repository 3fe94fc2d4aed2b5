/*
 * Fetches one dispatcher endpoint over HTTP on its own thread and reports the outcome to a
 * DispatcherListener. load checks the inputs and starts the thread. run sends a GET with the
 * Expires and android-id headers and accepts the reply only if it is a 200 with a non-empty body
 * that parses as a JSON object or array. It then calls onResponse or onError and releases the
 * listener and context, which is what isDone reads.
 */
package com.soltebex.dispatch;

import android.content.Context;

import com.soltebex.config.AdConfig;
import com.soltebex.util.AdUtils;
import com.soltebex.util.HttpClient;
import com.soltebex.util.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatcherRequest implements Runnable {
    private Context   context;
    private DispatcherListener listener;
    private String endpoint;
    private String expires;
    /**
     * Set by load, so a request that was never loaded is not done even though its listener is
     * null.
     */
    private boolean started = false;

    public DispatcherRequest(Context context, String endpoint, String expires) {
        this.endpoint = endpoint;
        this.expires = expires;
        this.context = context;
    }


    public void load(DispatcherListener listener) {
        this.listener = listener;
        started = true;
        // A null or empty endpoint or a null context is reported through onError on the caller's
        // thread, and no thread is started.
        if (endpoint != null && !endpoint.isEmpty()
                && context != null) {
            new Thread(this).start();
        } else {
            Exception exception = new Exception("App id and init context should not be null or empty.");
            if (this.listener != null) {
                this.listener.onError(exception);
            }
            this.release();
        }
    }

    @Override
    public void run() {
        // Network errors, and exceptions thrown by the listener's own onResponse, end in the catch
        // below, which reports them through onError.
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Expires", expires);
            headers.put("android-id", AdUtils.getAndroidId(context));
            final HttpResponse httpResponse = HttpClient.get(AdConfig.dispatcherUrl + endpoint,
                    headers);
            boolean isJsonValid = true;
            // Any non-200 status, or a 200 body that is valid JSON but neither an object nor an
            // array, is treated as an error.
            if (httpResponse.getBody() != null && !httpResponse.getBody().equals("")
                    && httpResponse.getStatusCode() == 200) {
                String text = httpResponse.getBody();
                try {
                    new JSONObject(text);
                } catch (JSONException notAnObject) {
                    try {
                        new JSONArray(text);
                    } catch (JSONException notAnArray) {
                        isJsonValid = false;
                    }
                }
            } else {
                isJsonValid = false;
            }
            if (isJsonValid) {
                if (this.listener != null)
                    this.listener.onResponse(httpResponse, endpoint);
                this.release();
            } else {
                // The message carries the status code even when it was 200 and only the body was
                // rejected.
                int statusCode = httpResponse.getStatusCode();
                Exception exception = new Exception("Failed with status code: " + statusCode);
                if (this.listener != null) {
                    this.listener.onError(exception);
                }
                this.release();
            }
        } catch (Exception exception) {
            if (this.listener != null) {
                this.listener.onError(exception);
            }
            this.release();
        }
    }

    public interface DispatcherListener {
        void onError(Exception exception);

        void onResponse(HttpResponse httpResponse, String endpoint);

    }

    public void release() {
        this.listener = null;
        context = null;
    }

    /**
     * True only after load has run and the listener has been cleared, so a request loaded with a
     * null listener counts as done at once.
     */
    public boolean isDone() {
        return listener == null && started;
    }


}
