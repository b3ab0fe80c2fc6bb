package com.talvavia.snake.standin.api.upload;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.skins.SkinImages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Stand-in for the file storage the app uploads to (lib/upload/UploadManager), served by the API
 * stand-in under {@link #PATH}: config/get_upload_token ({@link Token}) gives a logged-in user a
 * token and the storage address; a multipart POST (token, key, file) with an issued token stores
 * the file under its key, and GET {@link #PATH}key serves it back. tool_api/upload_log
 * ({@link Logs}) reports the keys of a user's uploaded logs (helper/media/LogUploader). The storage
 * holds from the start the spring share's picture ({@link #SPRING_SHARE_KEY}, the share_url of
 * event_api/get_springshare_state), a plain one large enough for the QR code the app draws on it.
 */
public class Storage {

    public static final String PATH = "/storage/";
    public static final String SPRING_SHARE_KEY = "event/spring_share.png";

    private static final Map<ApiState, Storage> STATES = new WeakHashMap<>();

    public static Storage of(ApiState state) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(state, s -> new Storage());
        }
    }

    private final Set<String> tokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** "uid/key" of each log a user reported through tool_api/upload_log. */
    public final List<String> logs = new ArrayList<>();

    private Storage() {
        try {
            files.put(SPRING_SHARE_KEY, SkinImages.png(720, 1280, 0xC62828));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The file stored under the key, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    /** config/get_upload_token: bucket, type */
    public static class Token implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            if (Sessions.user(request, state) == null) {
                return Sessions.expired();
            }
            String token = UUID.randomUUID().toString();
            Storage storage = of(state);
            synchronized (storage) {
                storage.tokens.add(token);
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.addProperty("domain", "http://" + request.headers.get("Host") + PATH);
            return Reply.ok(data);
        }
    }

    /** tool_api/upload_log: log_list, the keys of the uploaded logs, comma-separated */
    public static class Logs implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            Storage storage = of(state);
            synchronized (storage) {
                String[] keys = request.param("log_list", "").split(",");
                for (String key : keys) {
                    if (!storage.files.containsKey(key)) {
                        return Reply.error(404, "日志不存在");
                    }
                }
                for (String key : keys) {
                    storage.logs.add(user.uid + "/" + key);
                }
            }
            return Reply.ok(new JsonObject());
        }
    }

    public static void serve(HttpExchange exchange, ApiState state) throws IOException {
        Storage storage = of(state);
        int status;
        byte[] body = new byte[0];
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            Map<String, byte[]> parts = parts(exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
            String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : "";
            synchronized (storage) {
                if (!storage.tokens.contains(token)) {
                    status = 401;
                } else if (key.isEmpty() || !parts.containsKey("file")) {
                    status = 400;
                } else {
                    storage.files.put(key, parts.get("file"));
                    status = 200;
                    body = ("{\"key\":\"" + key + "\"}").getBytes(StandardCharsets.UTF_8);
                }
            }
        } else {
            byte[] file = storage.file(exchange.getRequestURI().getPath().substring(PATH.length()));
            status = file == null ? 404 : 200;
            body = file == null ? body : file;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + contentType.substring(b + "boundary=".length());
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String partName = part.substring(name + 6, part.indexOf('"', name + 6));
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(partName, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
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
}
