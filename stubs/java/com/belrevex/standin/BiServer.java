/*
 * Stand-in for the BI receiver that EquipmentDataSender posts to. A JDK HTTP server on 127.0.0.1
 * and a free port: it stores every form it receives, with its path, and answers "ok".
 * Point the sender at it with ChannelInfo.BI_URL = server.url().
 */
package com.belrevex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BiServer {

    /** One received form: the request path and its decoded fields. */
    public static class Form {
        public final String path;
        public final Map<String, String> fields;

        Form(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return path + " " + fields;
        }
    }

    private final HttpServer server;
    private final List<Form> forms = new ArrayList<>();

    public BiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address to give ChannelInfo.BI_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/bi";
    }

    /** Waits up to 10 s until at least count forms have arrived, and returns all of them. */
    public synchronized List<Form> await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (forms.size() < count && System.currentTimeMillis() < end) {
            wait(end - System.currentTimeMillis());
        }
        return new ArrayList<>(forms);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        synchronized (this) {
            forms.add(new Form(exchange.getRequestURI().getPath(), fields));
            notifyAll();
        }
        byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
