package com.talvavia.snake.standin.api.ad;

import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

/**
 * Stand-in part (the game's HTTP API server): ad_show_api/verify_reward_ad, the report of a
 * watched reward video (module/d/api/AdRequests.requestAdByProvider: show_type, provider). A revive
 * video (show_type 1; 9 in ReviveHelper while the Life mode is on) uses one of the user's free ad
 * revives; the reply's data.remain_count is what is left (module/network/api/ad/CountCallback).
 */
public class VerifyRewardAdEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        ApiState.User user = Sessions.user(request, state);
        if (user == null) {
            return Sessions.expired();
        }
        int showType = request.intParam("show_type", 0);
        if (showType != 1 && showType != 9) {
            return Reply.error(400, "unknown show_type " + showType);
        }
        JsonObject data = new JsonObject();
        synchronized (state) {
            if (user.remainAdRelive <= 0) {
                return Reply.error(400, "今日视频复活次数已用完");
            }
            user.remainAdRelive -= 1;
            data.addProperty("remain_count", user.remainAdRelive);
        }
        return Reply.ok(data);
    }
}
