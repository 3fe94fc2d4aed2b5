// Stand-in for the SDK's analytics and dispatcher servers: a small HTTP server on 127.0.0.1.
// POSTs to .../adrequest-adn/<key> are stored and answered with the next sync interval in the
// "Adrequest-Rsync-Interval" header; GET .../<endpoint> serves <dir>/<endpoint>.json, else 404.
package com.soltebex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsServerStub {

    /** One request as received: method, path, android-id header and body. */
    public static class Received {
        public final String method, path, androidId, body;

        Received(String method, String path, String androidId, String body) {
            this.method = method;
            this.path = path;
            this.androidId = androidId;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final File dispatcherDir;
    private final long syncInterval;
    private final List<Received> received = new CopyOnWriteArrayList<>();

    public AnalyticsServerStub(File dispatcherDir, long syncInterval) throws IOException {
        this.dispatcherDir = dispatcherDir;
        this.syncInterval = syncInterval;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, e.g. http://127.0.0.1:4711/v3.4.0/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v3.4.0/";
    }

    public List<Received> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(new Received(exchange.getRequestMethod(), path,
                exchange.getRequestHeaders().getFirst("android-id"), body));
        byte[] answer = new byte[0];
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().add("Adrequest-Rsync-Interval", String.valueOf(syncInterval));
        } else {
            File file = new File(dispatcherDir, path.substring(path.lastIndexOf('/') + 1) + ".json");
            if (file.isFile()) {
                answer = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
