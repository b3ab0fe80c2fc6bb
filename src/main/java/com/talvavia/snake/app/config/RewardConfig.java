/*
 * Maps "reward_config" onto RewardConfig with Gson, so any key missing from the JSON keeps its
 * field initializer. registerReward holds the per-source entries. findRewardBySource searches the
 * copy already stored in ConfigManager's global config, not a freshly parsed one.
 */
package com.talvavia.snake.app.config;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.store.ConfigManager;

import java.util.List;

public class RewardConfig {
    /**
     * Defaults that survive when the JSON omits the matching key.
     */
    public int share_reward_week_limit = 50;
    public String wechat_qr_code_url = "http://pic.example/wechat_reward_qr_code.jpg";
    public int invite_per_reward = 10;
    public int directly_share_switch = 2;
    public int wechat_reward_coin = 50;
    public int share_reward_day_limit = 10;
    public int share_per_reward = 1;
    public int invite_total_reward = 1000;
    public int invite_reward_day_limit = 100;
    public int wechat_appeal_switch = 2;
    public String money_reward_contact = "";

    @SerializedName("register_reward")
    public List<LoginRewardConfig> registerReward;

    public static class LoginRewardConfig {
        /**
         * Fixed source strings; findRewardBySource compares its argument against each entry's
         * source field.
         */
        public static final String SourceOther = "LP00";
        public static final String SourceAvatar = "LP01";
        public static final String SourceTeamRank = "LP02";
        public static final String SourceRobCoin = "LP03";
        public static final String SourceHomeButton = "LP04";
        public static final String SourceSettings = "LP05";
        public static final String SourceSocial = "LP06";
        public static final String SourceRankList = "LP07";
        public static final String SourceGuide = "LP08";
        public static final String SourceCharge = "LP09";
        public static final String SourceGame = "LP10";
        public static final String SourceGameCharge = "LP11";

        public String source;

        @SerializedName("gif_img")
        public String gifImg;
        @SerializedName("bg_img")
        public String bgImg;
    }

    /**
     * Returns null only when the stored list is null or empty. Otherwise it returns the first
     * entry whose source matches per TextUtil.equalsOrBothEmpty, and falls back to the first
     * entry. Example: entries with sources "LP01" and "LP05" and an argument "LP03" find no match,
     * so the "LP01" entry comes back.
     */
    public static LoginRewardConfig findRewardBySource(String oriSrc) {
        List<LoginRewardConfig> registerReward = ConfigManager.getInstance().config.rewardConfig.registerReward;
        if (registerReward == null || registerReward.size() == 0) {
            return null;
        }

        for (int i = 0; i < registerReward.size(); i++) {
            if (TextUtil.equalsOrBothEmpty(oriSrc, registerReward.get(i).source)) {
                return registerReward.get(i);
            }
        }

        return registerReward.get(0);
    }

    /**
     * "reward_config" is required; a missing key makes get return null and getAsJsonObject throw.
     */
    public static RewardConfig parseFromConfigJson(JsonObject configJson, Gson gson) {
        JsonObject rewardConfig = configJson.get("reward_config").getAsJsonObject();
        RewardConfig config = gson.fromJson(rewardConfig, RewardConfig.class);
        Log.e("999", "------->parseConfig RewardConfig, " + config.toString());
        return config;
    }

    /**
     * Only 1 means open; the default of 2 reads as closed.
     */
    public boolean isShareAppealSwitchOpen() {
        return wechat_appeal_switch == 1;
    }

    /**
     * Lists the scalar fields only; registerReward is left out of the log line.
     */
    @Override
    public String toString() {
        return "RewardConfig{" +
                "share_reward_week_limit=" + share_reward_week_limit +
                ", wechat_qr_code_url='" + wechat_qr_code_url + '\'' +
                ", invite_per_reward=" + invite_per_reward +
                ", directly_share_switch=" + directly_share_switch +
                ", wechat_reward_coin=" + wechat_reward_coin +
                ", share_reward_day_limit=" + share_reward_day_limit +
                ", share_per_reward=" + share_per_reward +
                ", invite_total_reward=" + invite_total_reward +
                ", invite_reward_day_limit=" + invite_reward_day_limit +
                ", wechat_appeal_switch=" + wechat_appeal_switch +
                ", money_reward_contact=" + money_reward_contact +
                '}';
    }
}
