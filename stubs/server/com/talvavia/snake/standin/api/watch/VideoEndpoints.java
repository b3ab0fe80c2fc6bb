package com.talvavia.snake.standin.api.watch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): the champions race's recorded matches (replays):
 * race_api/get_video_list lists them (ChampionVideoResultModel: step, group_index, source_list with
 * the file's src_url), and the match files themselves are served under {@link #PATH} (the bytes as
 * the game server recorded them: framed pu_match, then framed pu_action2 with every frame, as the
 * replay reader FrameReplayThread reads them). Recordings are added with {@link #add}.
 */
public class VideoEndpoints {

    public static final String PATH = "/video/";

    static class Video {
        String name;
        int step;
        int groupIndex;
        byte[] file;
    }

    private static final Map<ApiState, List<Video>> VIDEOS = new WeakHashMap<>();

    private static synchronized List<Video> videos(ApiState state) {
        return VIDEOS.computeIfAbsent(state, s -> new ArrayList<>());
    }

    /** A recorded match of race step (5, 6 group rounds, 7 semi-final, 8 final) and group. */
    public static synchronized void add(ApiState state, String name, int step, int groupIndex, byte[] file) {
        Video video = new Video();
        video.name = name;
        video.step = step;
        video.groupIndex = groupIndex;
        video.file = file;
        videos(state).removeIf(v -> v.name.equals(name));
        videos(state).add(video);
    }

    /** race_api/get_video_list */
    public static class VideoList implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            String base = "http://127.0.0.1:" + request.headers.getOrDefault("Host", "").replaceAll(".*:", "");
            JsonArray list = new JsonArray();
            synchronized (VideoEndpoints.class) {
                for (Video video : videos(state)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("step", video.step);
                    item.addProperty("group_index", video.groupIndex);
                    item.add("team_list", new JsonArray());
                    JsonArray sources = new JsonArray();
                    JsonObject source = new JsonObject();
                    source.addProperty("src_url", base + PATH + video.name);
                    source.addProperty("index", 0);
                    sources.add(source);
                    item.add("source_list", sources);
                    item.add("user_list", new JsonArray());
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("video_list", list);
            return Reply.ok(data);
        }
    }

    /** GET {@link #PATH}name: the match file, or 404. */
    public static void serve(HttpExchange exchange, ApiState state) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        byte[] file = null;
        synchronized (VideoEndpoints.class) {
            for (Video video : videos(state)) {
                if (video.name.equals(name)) file = video.file;
            }
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }
}
