package com.talvavia.snake.standin.api.start;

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
        JsonObject data = LoginReplies.loginData(state, user);
        GuideRewards.of(state).handOut(state, user, data);
        return Reply.ok(data);
    }
}
