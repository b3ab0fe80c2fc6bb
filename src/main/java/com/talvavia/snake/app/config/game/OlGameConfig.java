/*
 * Gson fills the fields from the ol_game_config JSON object, matching by field name or by
 * @SerializedName. Fields that the JSON omits keep their initial values. parseFromConfigJson
 * always returns a config: it builds a default one when the key is absent or not an object.
 */
package com.talvavia.snake.app.config.game;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Online-game part of the main config ("ol_game_config"); without it the defaults apply.
 */
public class OlGameConfig {
    //组队模式获胜长度
    public int team_mode_win_length = 1000;
    //飞行食物动画地址
    public String fly_food_url;
    //组队模式脖子图片
    public ArrayList<String> team_neck_urls = new ArrayList<>();
    //预测帧数
    public int ol_game_predict_data_count_new = 12;
    //上行操作是否发两次 1是
    public int ol_up_action_double = 0;
    //赏金模式匹配取消时间(秒)：[可取消时间, 最长匹配时间]
    public int[] hc_match_cancel_time;
    @SerializedName("team_suit")
    public TeamSuit teamSuit = new TeamSuit();

    /**
     * Arrays stay null when the JSON omits them, and TeamSuitConfig skips a null head or body
     * list.
     */
    public static class TeamSuit {
        public String[] head;
        public String[] body;
        @SerializedName("repeat_rate")
        public int[] repeatRate;
    }

    public boolean isUpActionDouble() {
        // Only exactly 1 turns this on; 0, 2 or any other value means off.
        return ol_up_action_double == 1;
    }

    public static OlGameConfig parseFromConfigJson(JsonObject resJson) {
        OlGameConfig config = null;
        if (resJson.has("ol_game_config") && resJson.get("ol_game_config").isJsonObject()) {
            config = new Gson().fromJson(resJson.getAsJsonObject("ol_game_config"), OlGameConfig.class);
        }
        if (config == null) {
            config = new OlGameConfig();
        }
        return config;
    }
}
