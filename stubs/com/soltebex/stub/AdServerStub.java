// Stand-in for the own ad server (the perf ad request endpoint, VAST tags and tracking pixels), on 127.0.0.1.
package com.soltebex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /ad?placement=..&type=..|adformat=.. answers the inventory ad of that placement and format
 * (inventory.json in the data folder) or 204 (no fill); when the entry names a winning bidder
 * ("bidding") and the request keywords carry its bid, the ad comes with that bid; GET /vast/NAME serves the VAST file NAME,
 * GET /img/NAME the PNG image NAME;
 * any other path is a tracker: it is recorded and answered with 200. "${server}" in served data
 * becomes this server's base URL.
 */
public class AdServerStub {

    private final HttpServer server;
    private final File dir;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private volatile Map<String, String> lastRequest;

    public AdServerStub(File dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ad", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                lastRequest = query;
                String format = query.containsKey("adformat") ? query.get("adformat") : query.get("type");
                try {
                    JSONArray inventory = new JSONArray(read("inventory.json"));
                    for (int i = 0; i < inventory.length(); i++) {
                        JSONObject entry = inventory.getJSONObject(i);
                        if (entry.getString("placement").equals(query.get("placement")) && entry.getString("format").equals(format)) {
                            JSONObject ad = entry.getJSONObject("ad");
                            JSONObject bid = winningBid(entry.optString("bidding"), query.get("keywords"));
                            if (bid != null) {
                                ad.put("bidding", bid);
                            }
                            answer(exchange, 200, "application/json", expand(ad.toString()));
                            return;
                        }
                    }
                } catch (JSONException e) {
                    throw new IOException("Bad inventory: " + e.getMessage());
                }
                answer(exchange, 204, null, null);
            }
        });
        server.createContext("/vast/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(new File(dir, "vast"), new File(exchange.getRequestURI().getPath()).getName());
                if (file.isFile()) {
                    answer(exchange, 200, "application/xml", expand(read("vast/" + file.getName())));
                } else {
                    answer(exchange, 404, null, null);
                }
            }
        });
        server.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(new File(dir, "img"), new File(exchange.getRequestURI().getPath()).getName());
                if (file.isFile()) {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                } else {
                    answer(exchange, 404, null, null);
                }
            }
        });
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uri = exchange.getRequestURI().toString();
                calls.add(uri);
                System.out.println("AdServerStub tracker: " + uri);
                answer(exchange, 200, null, null);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The URL to set as the SDK's ad server URL. */
    public String getAdUrl() {
        return getBaseUrl() + "/ad";
    }

    /** The query values of the last ad request, decoded. */
    public Map<String, String> getLastRequest() {
        return lastRequest;
    }

    /** Every tracker URI (path and raw query) called so far, in order. */
    public List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /**
     * The bid of the network the inventory names as winner, when the request keywords
     * ("k=v;k=v") carry one: Criteo by its bid id, Facebook by its bidder token, Smart (any other
     * name) by the request id of the round; else null.
     */
    static JSONObject winningBid(String network, String keywords) throws JSONException {
        if (network.isEmpty() || keywords == null) {
            return null;
        }
        Map<String, String> bids = new LinkedHashMap<>();
        for (String pair : keywords.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                bids.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        if (network.equals("criteo")) {
            return bids.containsKey("crt_bid") ? new JSONObject().put("network", network).put("bidId", bids.get("crt_bid")) : null;
        } else if (network.equals("FBInAppBidding")) {
            return bids.containsKey("fb_token") ? new JSONObject().put("network", network).put("bidToken", bids.get("fb_token")) : null;
        }
        return bids.containsKey("sas_price") ? new JSONObject().put("network", network).put("bidId", bids.get("bid_request")) : null;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private String expand(String text) {
        return text.replace("${server}", getBaseUrl());
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, status == 204 || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
