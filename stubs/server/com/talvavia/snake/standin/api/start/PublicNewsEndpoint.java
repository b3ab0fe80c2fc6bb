package com.talvavia.snake.standin.api.start;

import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;

/**
 * Stand-in part (the game's HTTP API server): config/public_news_config, the announcement the start
 * shows (data.content, HTML; ApiState.announcement, empty for none).
 */
public class PublicNewsEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        JsonObject data = new JsonObject();
        data.addProperty("content", state.announcement);
        return Reply.ok(data);
    }
}
