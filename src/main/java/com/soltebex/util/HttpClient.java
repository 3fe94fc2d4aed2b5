/*
 * Wraps HttpURLConnection for two request shapes: a GET that returns status and body, and a JSON
 * POST whose result carries one chosen response header in place of the body. Both build their
 * connection through open, which only creates it and copies the headers. Both disconnect in a
 * finally block, so the connection is released even when reading or writing throws.
 */
package com.soltebex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public final class HttpClient {

    private HttpClient() {
    }

    /**
     * GET with the given headers (null values are not sent). The body is read only for a status
     * below 400.
     */
    public static HttpResponse get(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = open(url, headers);
        try {
            int status = connection.getResponseCode();
            // For 400 and above only the status is kept, so an error response yields a null body
            // instead of the IOException getInputStream would throw.
            String body = status < 400 ? read(connection.getInputStream()) : null;
            return new HttpResponse(status, body);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * POSTs the JSON body; the response's body is the value of the response header named
     * responseHeader.
     */
    public static HttpResponse requestWithHeader(String url, HashMap<String, String> headers, String body, String responseHeader) throws IOException {
        HttpURLConnection connection = open(url, headers);
        try {
            // The method and output flag must be set before the connection is made;
            // getOutputStream below is what connects it.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The body stream is closed before the status is asked for, so the whole request body
            // is written before getResponseCode waits for the reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            return new HttpResponse(status, connection.getHeaderField(responseHeader));
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Headers whose value is null are skipped, so callers can put optional headers in
                // the map without checking them first.
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of stream, so the loop copies every chunk of up to 4096
            // bytes before the whole is decoded as UTF-8.
            while ((n = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
