package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in part (the game's HTTP API server): the sub config file whose address the config gives
 * (config_v4_android's sub_config, served here under {@link #PATH}), read by model/store/SubConfig:
 * a bare JSON document (no envelope) with snake_secretary (empty: the app's own groups stay) and
 * text_config, whose shortcutMsg are the quick phrases of the chat input.
 */
public class SubConfigEndpoint implements Endpoint {

    public static final String PATH = "config/sub_config";

    public static final List<String> SHORTCUT_PHRASES = Collections.unmodifiableList(
            Arrays.asList("你好呀", "一起来玩吧", "谢谢你的礼物"));

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        JsonArray phrases = new JsonArray();
        for (String phrase : SHORTCUT_PHRASES) {
            phrases.add(phrase);
        }
        JsonObject text = new JsonObject();
        text.add("shortcutMsg", phrases);
        JsonObject body = new JsonObject();
        body.add("snake_secretary", new JsonObject());
        body.add("text_config", text);
        return Reply.raw(body);
    }
}
