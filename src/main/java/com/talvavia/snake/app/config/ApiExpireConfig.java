/*
 * Holds integer settings for each server API call, grouped by API section, and each starts at a
 * hard-coded default. parseFromConfigJson builds a fresh instance and overwrites the defaults from
 * the config's interface_expire object, so any value it does not read keeps its default.
 * Config_api is the exception: its value is static, so parsing changes it for the whole process
 * rather than only for the returned instance.
 */
package com.talvavia.snake.app.config;

import android.util.Log;

import com.google.gson.JsonObject;

public class ApiExpireConfig {

    public Friend_Api friend_api = new Friend_Api();

    public Activity_Api activity_api = new Activity_Api();

    public Inbox_Api inbox_api = new Inbox_Api();

    public Share_Api share_api = new Share_Api();

    public Top_list_v2 top_list_v2 = new Top_list_v2();

    public Score_Api score_api = new Score_Api();

    public Clan_api clan_api = new Clan_api();

    public Nearby_api nearby_api = new Nearby_api();

    public Activity_new_api activity_new_api = new Activity_new_api();

    /**
     * Static and shared: every instance sees the same get_beta_state, and the most recent parse
     * that carries a config section sets it.
     */
    public static class Config_api {
        public static int get_beta_state = 60;
    }

    public class Friend_Api {
        public int get_friend_list = 60;
    }

    public class Activity_Api{
        public int get_latest_activity = 60;
    }

    public class Inbox_Api{
        public int get_mail_list = 60;
    }

    public class Share_Api {
        public int get_share_info = 60;
    }

    public class Top_list_v2 {
        public int get_top_list_v2 = 60;
        public int get_clan_top_list = 60;
        public int get_skin_value_list = 60;
    }

    public class Score_Api {
        public int get_rank = 60;
        public int get_user_score_info = 30;
        public int get_prime_info = 120;
    }

    public class Clan_api{
        public int get_clan_member_list = 60;
        public int get_clan_info = 60;
    }

    public class Nearby_api{
        public int get_nearby = 60;
    }

    public class Activity_new_api{
        public int get_event_list = 600;
    }

    /**
     * The interface_expire object is required, and so are the friend_api, activity_api, inbox_api,
     * share_api, top_list_v2, score_api and clan_api sections and every key read without a has()
     * check. If one is missing, a null is dereferenced and the call throws NullPointerException.
     * nearby_api and event_api may be missing entirely.
     */
    public static ApiExpireConfig parseFromConfigJson(JsonObject config){

        JsonObject interfaceExpire = config.get("interface_expire").getAsJsonObject();
        ApiExpireConfig expireConfig = new ApiExpireConfig();

        JsonObject tmp = interfaceExpire.getAsJsonObject("friend_api");
        expireConfig.friend_api.get_friend_list = tmp.get("get_friend_list").getAsInt();

        tmp = interfaceExpire.getAsJsonObject("activity_api");
        expireConfig.activity_api.get_latest_activity = tmp.get("get_latest_activity").getAsInt();

        tmp = interfaceExpire.getAsJsonObject("inbox_api");
        expireConfig.inbox_api.get_mail_list = tmp.get("get_mail_list").getAsInt();

        tmp = interfaceExpire.getAsJsonObject("share_api");
        expireConfig.share_api.get_share_info = tmp.get("get_share_info").getAsInt();

        tmp = interfaceExpire.getAsJsonObject("top_list_v2");
        // The JSON key read here is get_top_list. get_clan_top_list and get_skin_value_list are
        // never read, so they stay at 60.
        expireConfig.top_list_v2.get_top_list_v2 = tmp.get("get_top_list").getAsInt();

        tmp = interfaceExpire.getAsJsonObject("score_api");
        expireConfig.score_api.get_rank = tmp.get("get_rank").getAsInt();
        expireConfig.score_api.get_user_score_info = tmp.get("get_user_score_info").getAsInt();

        // Optional key: when it is absent, get_prime_info stays at its default of 120.
        if (tmp.has("get_prime_info")) {
            expireConfig.score_api.get_prime_info = tmp.get("get_prime_info").getAsInt();
        }

        tmp = interfaceExpire.getAsJsonObject("clan_api");
        if (tmp.has("get_clan_member_list")) {
            expireConfig.clan_api.get_clan_member_list = tmp.get("get_clan_member_list").getAsInt();
        }

        if (tmp.has("get_clan_info")) {
            expireConfig.clan_api.get_clan_info = tmp.get("get_clan_info").getAsInt();
        }

        tmp = interfaceExpire.getAsJsonObject("nearby_api");
        if(tmp != null && tmp.has("get_nearby")){
            expireConfig.nearby_api.get_nearby = tmp.get("get_nearby").getAsInt();
        }

        // The event_api section fills the activity_new_api group, whose default is 600.
        tmp = interfaceExpire.getAsJsonObject("event_api");
        if(tmp != null && tmp.has("get_event_list")){
            expireConfig.activity_new_api.get_event_list = tmp.get("get_event_list").getAsInt();
        }

        // This section is optional, but once present it must contain get_beta_state. Its value
        // goes to the static field, not to expireConfig.
        if (interfaceExpire.has("config")) {
            tmp = interfaceExpire.getAsJsonObject("config");
            Config_api.get_beta_state = tmp.get("get_beta_state").getAsInt();
        }

        Log.e("999", "------->parseConfig ApiConfig," +
                " get_friend_list=" + expireConfig.friend_api.get_friend_list +
                " get_top_list_v2=" + expireConfig.top_list_v2.get_top_list_v2 +
                " get_clan_top_list=" + expireConfig.top_list_v2.get_clan_top_list +
                " get_rank=" + expireConfig.score_api.get_rank);

        return expireConfig;
    }
}
