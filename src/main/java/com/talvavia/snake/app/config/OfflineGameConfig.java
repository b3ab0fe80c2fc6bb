/*
 * Reads offline_game_config into per-mode revive lists for endless, limit and excite modes. Each
 * entry gives ad, card and diamond revive values, and the object also holds four revive thresholds
 * with defaults. Gson fills fields by name or SerializedName key, and absent keys keep their
 * initial values.
 */
package com.talvavia.snake.app.config;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OfflineGameConfig {

    @SerializedName("endless_revive_config")
    public ArrayList<LevelConfig> endlessLevelConfig = new ArrayList<>();
    @SerializedName("limit_revive_config")
    public ArrayList<LevelConfig> limitLevelConfig = new ArrayList<>();
    @SerializedName("excite_revive_config")
    public ArrayList<LevelConfig> exciteLevelConfig = new ArrayList<>();


    /**
     * These four values are filled only from keys with the same names. When those keys are absent,
     * the values shown here stay in place.
     */
    public int relive_length_limit = 50;                  //复活 长度限制
    public int relive_need_diamond = 10;            //复活 消耗的苹果
    public int twice_relive_length = 1000;            //二次复活 长度限制
    public int twice_relive_diamond = 20;         //二次复活 消耗的苹果

    public class LevelConfig {
        @SerializedName("ad_revive")
        public int adRevive;        //广告复活配置
        @SerializedName("card_revive")
        public int revivalCoinRevive; //复活币复活配置
        @SerializedName("diamond_revive")
        public int appleRevive; //钻石复活配置
    }

    /**
     * Requires offline_game_config to be an object in data. Lists absent from the JSON stay as the
     * empty ArrayLists created by the initializers.
     */
    public static OfflineGameConfig parseFromConfigJson(JsonObject resJson, Gson gson) {
        JsonObject dataJson = resJson.get("offline_game_config").getAsJsonObject();
        OfflineGameConfig config = gson.fromJson(dataJson, OfflineGameConfig.class);
        if (config == null) {
            config = new OfflineGameConfig();
        }
        // With no toString override in this class, the log shows the class name and hash code, not
        // the field values.
        Log.e("999", "------->parseConfig" + config.toString());
        return config;
    }
}
