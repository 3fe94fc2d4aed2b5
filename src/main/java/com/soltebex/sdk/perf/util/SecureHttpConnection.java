/*
 * Opens HTTP or HTTPS connections for a URL string. openConnection checks that the string decodes,
 * tries to normalize it, then opens the connection with the system http.agent as User-Agent,
 * five-second connect and read timeouts, and a TlsSocketFactory when the connection is HTTPS.
 * normalizeUrl rebuilds a URL that java.net.URI rejects through the multi-argument URI
 * constructor, which quotes illegal characters. The class only holds these static methods; its
 * constructor passes a null URL to the superclass.
 */
package com.soltebex.sdk.perf.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

public abstract class SecureHttpConnection extends HttpsURLConnection{

    protected SecureHttpConnection() {
        super(null);
    }

    public static HttpURLConnection openConnection(String url) throws IOException, KeyManagementException, NoSuchAlgorithmException {


        boolean improperURLformat = false;

        try {
            // A malformed percent escape makes decode throw IllegalArgumentException, which this
            // method does not catch.
            URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            improperURLformat = true;
        }

        if (improperURLformat)
            throw new IllegalArgumentException("URL is improperly encoded ");

        // Any normalization failure falls back to the string as given, so new URL below still gets
        // a chance to parse it.
        try {
            url = normalizeUrl(url);
        } catch (Exception e) {
            // Keep the original URL
        }

        // new URL throws MalformedURLException, an IOException, for an unknown protocol.
        HttpURLConnection uc = (HttpURLConnection) new URL(url).openConnection();
        uc.setRequestProperty("User-Agent", System.getProperty("http.agent"));
        // Both timeouts are in milliseconds.
        uc.setConnectTimeout(5000);
        uc.setReadTimeout(5000);

        if (uc instanceof HttpsURLConnection) {

            TlsSocketFactory socketFactory = new TlsSocketFactory();

            ((HttpsURLConnection) uc).setSSLSocketFactory(socketFactory);

        }

        return uc;

    }

    public static String normalizeUrl(String url) throws Exception {


        boolean improperURLformat = false;

        try {
            URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            improperURLformat = true;
        }

        if (improperURLformat)
            throw new UnsupportedEncodingException("URL is improperly encoded ");

        boolean malformedURLException = false;

        URI uri = null;

        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            malformedURLException = true;
        }

        if (malformedURLException) {
            // Let the multi-argument URI constructor quote illegal characters
            URL urls = new URL(url);
            try {
                uri = new URI(urls.getProtocol(), urls.getUserInfo(), urls.getHost(),
                        urls.getPort(),
                        urls.getPath(), urls.getQuery(), urls.getRef());

            } catch (Exception ex) {
                throw ex;
            }
        } else {
            uri = new URI(url);
        }

        URL normalized = uri.toURL();
        return normalized.toString();
    }

}
