package com.talvavia.snake.standin.api.upload;

import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server, also answering the upload server's address
 * ApiUrls.uploadBaseUrl): the reports the app sends in the background and reads no data from
 * (SimpleHandler, or AdCountHandler with no listener): the ad events (ad_api/ad_count,
 * upload_api/ad_count_native, recommend_perform), an online game's network stats
 * (online_game_perform), an avatar too large to show (illegal_avatar), the app's active time
 * (app_active_time) and the team game's background (game_background). Each report is kept, in the
 * order received, with its path and fields ({@link #of}).
 */
public class Reports implements Endpoint {

    private static final Map<ApiState, List<Map<String, String>>> STATES = new WeakHashMap<>();

    /** The reports received so far: each one's fields, with its path under "path". */
    public static List<Map<String, String>> of(ApiState state) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(state, s -> new ArrayList<>());
        }
    }

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        Map<String, String> report = new LinkedHashMap<>(request.params);
        report.put("path", request.path);
        List<Map<String, String>> reports = of(state);
        synchronized (reports) {
            reports.add(report);
        }
        return Reply.ok(new JsonObject());
    }
}
