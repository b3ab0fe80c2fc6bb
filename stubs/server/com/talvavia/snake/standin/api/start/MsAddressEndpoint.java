package com.talvavia.snake.standin.api.start;

import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;

/**
 * Stand-in part (the game's HTTP API server): config/get_ms_address, the game (match) server to
 * connect to: ApiState.msHost / msPort (system property snake.ms.port, the game-server stand-in's
 * port) and the heartbeat rate.
 */
public class MsAddressEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        JsonObject data = new JsonObject();
        data.addProperty("ms_host", state.msHost);
        data.addProperty("ms_port", state.msPort);
        data.addProperty("hb_rate", 5);
        return Reply.ok(data);
    }
}
