package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

/**
 * Stand-in part (the game's HTTP API server): social_api/get_daily_charm_list, the charm rank in
 * the format CharmRankServerModel reads: the asking player's charm and the players with the most
 * charm (SocialState's), as the day's list and the top list; no history (nor in
 * social_api/get_history_charm_top_list, {@link History}): the stand-in keeps no past days.
 */
public class CharmRankEndpoint implements Endpoint {

    public static final int TOP = 10;

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        ApiState.User user = Sessions.user(request, state);
        if (user == null) {
            return Sessions.expired();
        }
        SocialState social = SocialState.of(state);
        JsonArray top = new JsonArray();
        for (String uid : social.charmRank()) {
            ApiState.User player = state.byUid(uid);
            if (player == null || top.size() == TOP) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("uid", player.uid);
            item.addProperty("nickname", player.nickname);
            item.addProperty("avatar", player.avatar);
            item.addProperty("gender", player.gender);
            item.addProperty("charm", social.charm(uid));
            item.addProperty("time", System.currentTimeMillis() / 1000L);
            top.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("my_charm", social.charm(user.uid));
        data.addProperty("yesterday_charm", 0);
        data.addProperty("my_total_charm", social.charm(user.uid));
        data.add("charm_top_list", top);
        data.add("today_list", top);
        data.add("yesterday_list", new JsonArray());
        data.add("history_top", new JsonArray());
        return Reply.ok(data);
    }

    /** social_api/get_history_charm_top_list: count, offset; the past days' stars (history_top). */
    public static class History extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            JsonObject data = new JsonObject();
            data.add("history_top", new JsonArray());
            return Reply.ok(data);
        }
    }
}
