package com.talvavia.snake.standin.api;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talvavia.snake.standin.api.home.LittleGameEndpoint;
import com.talvavia.snake.standin.api.home.StartBannerEndpoint;
import com.talvavia.snake.standin.api.skins.SkinImages;
import com.talvavia.snake.standin.api.social.WeddingResources;
import com.talvavia.snake.standin.api.store.ActivityPages;
import com.talvavia.snake.standin.api.upload.Storage;
import com.talvavia.snake.standin.api.watch.VideoEndpoints;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's HTTP API server (ApiUrls.baseUrl), on loopback only (127.0.0.1). It
 * answers the registered endpoints (see {@link Endpoints}) in the app's envelope, from the request
 * and an in-memory {@link ApiState}; an unknown path answers HTTP 404. The goods' images are served
 * under {@link SkinImages#PATH}, the activity banners' pictures under {@link StartBannerEndpoint#PATH},
 * the wedding's templates and music under {@link WeddingResources#PATH}, the little games' zips under
 * {@link LittleGameEndpoint#PATH},
 * the file storage that uploads go to under {@link Storage#PATH}, the
 * recorded matches (replays) under {@link VideoEndpoints#PATH}, the activities' pages under {@link ActivityPages#PATH}.
 *
 * Port: the system property snake.api.port (0 or unset: an ephemeral port). The app reaches it
 * through the "snake" prefs key base_url (= {@link #getBaseUrl()}), read by ApiUrls in a debuggable
 * (dev) build. Run alone: java ... com.talvavia.snake.standin.api.ApiServer [port]
 */
public class ApiServer {

    private final ApiState state = new ApiState();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final List<String> requestLog = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer server;

    public ApiServer() {
        Endpoints.registerAll(this);
    }

    /** Adds (or replaces) the endpoint answering a path such as "login_api/visitor_login". */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public ApiState getState() {
        return state;
    }

    /** The paths requested so far, in order. */
    public List<String> getRequestLog() {
        return requestLog;
    }

    public synchronized ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        server.createContext(SkinImages.PATH, exchange -> SkinImages.serve(exchange, state));
        server.createContext(StartBannerEndpoint.PATH, exchange -> StartBannerEndpoint.serve(exchange, endpoints.get("activity_api/get_banner_list")));
        server.createContext(WeddingResources.PATH, WeddingResources::serve);
        server.createContext(LittleGameEndpoint.PATH, exchange -> LittleGameEndpoint.serve(exchange, endpoints.get("plugin_api/get_little_game")));
        server.createContext(Storage.PATH, exchange -> Storage.serve(exchange, state));
        server.createContext(VideoEndpoints.PATH, exchange -> VideoEndpoints.serve(exchange, state));
        server.createContext(ActivityPages.PATH, ActivityPages::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    public ApiServer start() throws IOException {
        return start(Integer.getInteger("snake.api.port", 0));
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's base_url setting, e.g. http://127.0.0.1:40123/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        requestLog.add(path);
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                reply = Reply.httpError(404);
            } else {
                reply = endpoint.handle(new ApiRequest(exchange.getRequestMethod(), path, params, headers), state);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.httpError(500);
        }
        // Nulls kept: a "data": null is the success of some replies (SessionCallback).
        byte[] body = new com.google.gson.GsonBuilder().serializeNulls().create().toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.httpStatus, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("snake.api.port", 0);
        ApiServer server = new ApiServer().start(port);
        System.out.println("API stand-in at " + server.getBaseUrl());
    }
}
