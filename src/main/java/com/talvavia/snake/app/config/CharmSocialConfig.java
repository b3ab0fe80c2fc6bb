/*
 * Builds the charm settings from a popup config object. The fields are first deserialized from its
 * charm_top_config entry, and then the top-level charm_level and marry_point entries override
 * them.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CharmSocialConfig {

    @SerializedName("increase_desc")
    public String increaseDesc;
    @SerializedName("list_count")
    public int listCount;
    @SerializedName("user_show_day")
    public int userShowDay;


    @SerializedName("marry_point")
    public int marryPoint = 999;

    public List<CharmLevel> charmLevel;

    public static class CharmLevel {
        @SerializedName("num")
        public int num;
        @SerializedName("charm_start")
        public int charmStart;
        @SerializedName("icon_url")
        public String iconUrl;
        @SerializedName("icon_url_v2")
        public String icon_url_v2;
    }

    /**
     * A null popup yields a default instance rather than null. A non-null popup must be a JSON
     * object, or getAsJsonObject throws.
     */
    public static CharmSocialConfig parseSocialConfig(JsonElement popup, Gson gson) {
        CharmSocialConfig charmTopInfo = null;
        if (popup != null && popup.getAsJsonObject().get("charm_top_config") != null) {
            charmTopInfo = gson.fromJson(popup.getAsJsonObject().get("charm_top_config"), CharmSocialConfig.class);
        }

        if(charmTopInfo == null) {
            charmTopInfo = new CharmSocialConfig();
        }


        // Replaces any level list deserialized from charm_top_config. charmLevel stays null when
        // neither source provides one.
        if (popup != null && popup.getAsJsonObject().get("charm_level") != null) {
            charmTopInfo.charmLevel = gson.fromJson(popup.getAsJsonObject().get("charm_level"), new TypeToken<ArrayList<CharmSocialConfig.CharmLevel>>() {
            }.getType());
        }

        // Applied last, so the top-level value wins over any marry_point inside charm_top_config.
        if (popup != null && popup.getAsJsonObject().get("marry_point") != null) {
            charmTopInfo.marryPoint = popup.getAsJsonObject().get("marry_point").getAsInt();
        }

        return charmTopInfo;
    }

}
