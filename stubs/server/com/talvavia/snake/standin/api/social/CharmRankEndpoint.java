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
 * The config's social_config ({@link #socialConfig}): the charm levels (charm_level, their icons
 * "charm_&lt;num&gt;.png" served by SkinImages), the care a proposal needs (marry_point,
 * MarryEndpoints.MARRY_POINT) and the rank's settings (charm_top_config).
 */
public class CharmRankEndpoint implements Endpoint {

    public static final int TOP = 10;

    /** The charm levels: num (the icon's marks), charm_start, the icon's colour. */
    static final int[][] LEVELS = {{1, 0, 0xF0A0C0}, {2, 5, 0xE05070}, {3, 20, 0xA050D0}, {4, 100, 0x4080E0}};

    /** config_v4_android's social_config (CharmSocialConfig.parseSocialConfig); icons under imageBase. */
    public static JsonObject socialConfig(String imageBase) {
        JsonArray levels = new JsonArray();
        for (int[] level : LEVELS) {
            JsonObject json = new JsonObject();
            json.addProperty("num", level[0]);
            json.addProperty("charm_start", level[1]);
            json.addProperty("icon_url", imageBase + "charm_" + level[0] + ".png");
            json.addProperty("icon_url_v2", imageBase + "charm_" + level[0] + ".png");
            levels.add(json);
        }
        JsonObject top = new JsonObject();
        top.addProperty("increase_desc", "今天收到礼物魅力值最高的玩家成为{魅力之星}");
        top.addProperty("list_count", TOP);
        top.addProperty("user_show_day", 3);
        JsonObject config = new JsonObject();
        config.add("charm_level", levels);
        config.addProperty("marry_point", MarryEndpoints.MARRY_POINT);
        config.add("charm_top_config", top);
        return config;
    }

    /** A charm level icon's colour by its image name's num, or null when no level has it. */
    public static Integer levelColor(String num) {
        for (int[] level : LEVELS) {
            if (String.valueOf(level[0]).equals(num)) {
                return level[2];
            }
        }
        return null;
    }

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
