/*
 * Stand-in for the SDK's backend (the https://service*.br.example and *.api.example hosts the code
 * names), which can't be had. A small HTTP server on localhost (JDK com.sun.net.httpserver): it
 * takes every request, keeps it so a run can inspect it, and answers with what it was told to
 * serve for a path, else 200 with an empty body. Point the SDK at it with the system property
 * alvotia.base_url (RequestOptions.BASE_URL_PROPERTY) set to url().
 */
package com.alvotia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServerStandIn {

    /** One request as the server got it. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Received(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        }
    }

    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private volatile boolean printing;

    /** Listens on localhost; port 0 takes a free one. */
    public ServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Serves the given answer to every later request whose path starts with pathPrefix. */
    public void serve(String pathPrefix, int status, String contentType, String body) {
        answers.put(pathPrefix, new Answer(status, contentType, body));
    }

    public List<Received> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        received.add(new Received(exchange.getRequestMethod(), path, exchange.getRequestURI().getQuery(),
                exchange.getRequestHeaders(), readAll(exchange.getRequestBody())));
        if (printing) {
            Received last = received.get(received.size() - 1);
            System.out.println(last.method + " " + last.path + " " + last.bodyText());
        }
        Answer answer = null;
        String matched = "";
        for (Map.Entry<String, Answer> entry : answers.entrySet()) {
            if (path.startsWith(entry.getKey()) && entry.getKey().length() >= matched.length()) {
                matched = entry.getKey();
                answer = entry.getValue();
            }
        }
        if (answer == null) answer = new Answer(200, null, null);
        if (answer.contentType != null) exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Starts it on the given port (default 8080) and prints each request it gets. */
    public static void main(String[] args) throws IOException {
        ServerStandIn standIn = new ServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        standIn.printing = true;
        System.out.println("Server stand-in listening on " + standIn.url());
    }
}
