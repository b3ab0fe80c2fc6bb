/*
 * Maps the optional "user_config" object onto UserConfig with Gson. When it is absent, the
 * defaults hold: cache clearing off, login page hidden, an empty deviceConfigs list and a new
 * ShowConfig. When it is present, keys missing from the JSON still keep those initializers.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.emulator.DeviceConfig;
import com.talvavia.snake.app.config.show.ShowConfig;

import java.util.ArrayList;

public class UserConfig {

    @SerializedName("certify_url")
    public String certifyUrl;

    /**
     * 智数认证接口
     */
    @SerializedName("zhi_token_url2")
    public String zhiTokenUrl;

    /**
     * 是否可清理缓存  1可以清理  2不可以清理
     */
    @SerializedName("cache_clean_switch")
    public int cacheCleanSwitch = 2;

    /**
     * 是否可以显示登录页 1 可以
     */
    @SerializedName("login_page_flag")
    public int loginPageFlag = 0;

    @SerializedName("snake_coin_limit")
    public int colorfulBeanWeeklyLimit = 0;

    @SerializedName("abnormal_store")
    public ArrayList<DeviceConfig> deviceConfigs = new ArrayList<>();


    @SerializedName("gender_cost")
    public int gender_cost;

    @SerializedName("show_config")
    public ShowConfig showConfig = new ShowConfig();

    @SerializedName("clan_text_config")
    public String clanExplainText;

    @SerializedName("single_text_config")
    public String offSingleExplainText;

    @SerializedName("qualifying_text_config")
    public String teamModeExplainText;

    /**
     * Only 1 allows clearing; the default of 2 and any other value return false.
     */
    public boolean isCanClearCache() {
        return cacheCleanSwitch == 1;
    }

    /**
     * Only 1 shows the page; the default of 0 returns false.
     */
    public boolean canShowLoginpage() {
        return loginPageFlag == 1;
    }

    /**
     * Returns a non-null instance either way; the Gson-built object replaces the default one only
     * when "user_config" exists.
     */
    public static UserConfig parseUserConfig(JsonObject configJson, Gson gson) {
        UserConfig userConfig = new UserConfig();

        if (configJson.has("user_config")) {
            userConfig = gson.fromJson(configJson.getAsJsonObject("user_config"), UserConfig.class);
        }

        return userConfig;
    }

}
