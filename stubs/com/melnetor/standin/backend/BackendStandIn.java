/*
 * Stands in for the app's backend, which can't be had: the HTTP hosts that the code calls (app
 * server, 4G server, watch face store, weather, Weibo and WeChat info, download and object storage
 * hosts, whose uploads it keeps and serves) and the
 * protobuf TCP session (SessionStandIn). Runs in the same JVM on 127.0.0.1 and points the app at
 * itself through the settings radio.backend.http and radio.backend.session (MagicUrl).
 * It answers from what it stores: a seed file (users and catalogue) plus what the app sends; a
 * coupon code (V6/pay/redeem_coupon) is redeemed by SessionStandIn.redeem.
 */
package com.melnetor.standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStandIn {
    private final JsonObject seed;
    private final Map<String, List<Map<String, String>>> calls = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final SessionStandIn session;

    private static BackendStandIn running;

    /**
     * Starts both servers on 127.0.0.1, on the ports of the two settings when they are set, else on
     * free ports, and sets the settings to them; later calls return the running stand-in.
     *
     * @param seedResource class path resource of the seed (json: users, session, http, files)
     */
    public static synchronized BackendStandIn start(String seedResource) throws Exception {
        if (running == null) {
            running = new BackendStandIn(seedResource);
        }
        // a test class in another Robolectric sandbox (e.g. another graphics mode) has its own
        // stand-in and set the settings to it: point them back at this sandbox's one
        System.setProperty("radio.backend.http", "http://127.0.0.1:" + running.http.getAddress().getPort() + "/");
        System.setProperty("radio.backend.session", "127.0.0.1:" + running.session.getPort());
        return running;
    }

    private BackendStandIn(String seedResource) throws Exception {
        try (InputStream in = BackendStandIn.class.getClassLoader().getResourceAsStream(seedResource)) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (seed.has("files")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
                files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
        String httpSetting = System.getProperty("radio.backend.http");
        int httpPort = httpSetting == null || httpSetting.isEmpty() ? 0 : URI.create(httpSetting).getPort();
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        } catch (BindException e) {
            // the stand-in of another Robolectric sandbox holds the port: take a free one
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        http = server;
        http.createContext("/", this::handle);
        http.start();
        String sessionSetting = System.getProperty("radio.backend.session");
        SessionStandIn sessionServer;
        try {
            sessionServer = new SessionStandIn(seed, sessionSetting == null || sessionSetting.isEmpty() ? 0
                    : Integer.parseInt(sessionSetting.substring(sessionSetting.lastIndexOf(':') + 1)));
        } catch (BindException e) {
            sessionServer = new SessionStandIn(seed, 0);
        }
        session = sessionServer;
    }

    public SessionStandIn session() {
        return session;
    }

    /**
     * @param hostPath e.g. "tianqiapi.com/free/day"
     * @return the parameters (query and form fields; a raw body as "body") of each call to it
     */
    public List<Map<String, String>> calls(String hostPath) {
        List<Map<String, String>> list = calls.get(hostPath);
        return list == null ? Collections.emptyList() : list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String hostPath = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8");
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (body.length > 0) {
            params.put("body", new String(body, StandardCharsets.UTF_8));
            if (!"GET".equals(exchange.getRequestMethod())) {
                files.put(hostPath, body);
            }
        }
        calls.computeIfAbsent(hostPath, k -> Collections.synchronizedList(new ArrayList<>())).add(params);

        byte[] reply;
        String contentType = "application/json; charset=utf-8";
        int code = 200;
        JsonElement row = hostPath.endsWith("/V6/pay/redeem_coupon")
                ? session.redeem(params.get("sskey"), params.get("code")) : findRow(hostPath, params);
        if (row != null) {
            reply = row.toString().getBytes(StandardCharsets.UTF_8);
        } else if ("GET".equals(exchange.getRequestMethod()) && files.get(hostPath) != null) {
            reply = files.get(hostPath);
            contentType = "application/octet-stream";
        } else if ("PUT".equals(exchange.getRequestMethod()) && files.containsKey(hostPath)) {
            // a kept upload answers the URL it is served at
            String url = ",\"url\":\"" + System.getProperty("radio.backend.http") + hostPath + "\"";
            reply = ("{\"code\":0,\"msg\":\"ok\",\"id\":" + calls(hostPath).size() + url + "}").getBytes(StandardCharsets.UTF_8);
        } else {
            code = 404;
            reply = "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * The seed row for "host/path?name=value" of the first parameter that has one, else for
     * "host/path".
     */
    private JsonElement findRow(String hostPath, Map<String, String> params) {
        if (!seed.has("http")) {
            return null;
        }
        JsonObject rows = seed.getAsJsonObject("http");
        for (Map.Entry<String, String> p : params.entrySet()) {
            JsonElement row = rows.get(hostPath + "?" + p.getKey() + "=" + p.getValue());
            if (row != null) {
                return row;
            }
        }
        return rows.get(hostPath);
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
