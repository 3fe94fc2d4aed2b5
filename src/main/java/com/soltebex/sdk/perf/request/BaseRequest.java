/*
 * Runs one ad request: performRequest fetches a URL with get and hands the body text, together
 * with the builder that made the URL, to the subclass's parseVast, and returns what parseVast
 * returns. getResult is the subclass's other hook. get turns every failure into a
 * RequestException, so callers handle a single checked type.
 */
package com.soltebex.sdk.perf.request;

import com.soltebex.sdk.perf.util.SecureHttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * A request whose answer body is parsed by the subclass. Runs on the calling thread, which must not
 * be the main thread.
 */
public abstract class BaseRequest {

    public abstract Object getResult() throws RequestException;

    public abstract Object parseVast(String content, MNGRequestBuilder builder) throws RequestException;

    /**
     * Fetches the URL and parses its body.
     */
    public Object performRequest(String url, MNGRequestBuilder builder) throws RequestException {
        // get runs first, so parseVast is never called when the fetch fails, and a 204 answer
        // reaches it as an empty string.
        return parseVast(get(url), builder);
    }

    /**
     * The body of a GET, "" for 204 No Content; any failure or other status throws.
     */
    static String get(String url) throws RequestException {
        HttpURLConnection connection = null;
        try {
            connection = SecureHttpConnection.openConnection(url);
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NO_CONTENT) {
                return "";
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new RequestException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream. Each pass copies exactly n bytes, so short reads
            // are kept exact.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (RequestException e) {
            // Rethrown as is; otherwise the catch below would wrap it again and its message would
            // gain the exception's class name as a prefix.
            throw e;
        } catch (Exception e) {
            throw new RequestException(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
