package com.talvavia.snake.standin.api.start;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.game.GuideRewards;

/**
 * Stand-in part (the game's HTTP API server): login_api/visitor_login. The guest of the requesting
 * device (device_id, a common field) with a new session; the first request of a device makes the
 * guest. ApiState.loginErrorCode makes it answer that error instead.
 */
public class VisitorLoginEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        if (state.loginErrorCode != 0) {
            return Reply.error(state.loginErrorCode, state.loginErrorMessage);
        }
        String deviceId = request.param("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            return Reply.error(400, "缺少设备号");
        }
        ApiState.User user = state.guestForDevice(deviceId);
        // granted before the answer is built, so that it carries the balances with the rewards
        JsonArray rewards = GuideRewards.of(state).handOut(request, state, user);
        JsonObject data = LoginReplies.loginData(state, user);
        if (rewards != null) {
            data.add("guide_reward", rewards);
        }
        return Reply.ok(data);
    }
}
