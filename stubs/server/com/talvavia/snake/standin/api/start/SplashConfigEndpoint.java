package com.talvavia.snake.standin.api.start;

import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;

/**
 * Stand-in part (the game's HTTP API server): config/splash_config, read into SplashInfo: whether
 * the start-up splash ad is on (ApiState.splashAdSwitch, 1 open, 2 closed), how many a day, and
 * how long it may take to load.
 */
public class SplashConfigEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        JsonObject data = new JsonObject();
        data.addProperty("ad_switch", state.splashAdSwitch);
        data.addProperty("ad_limit", 2);
        data.addProperty("load_timeout", 2000);
        return Reply.ok(data);
    }
}
