/*
 * Copies the optional "sub_config" string out of the given object; when the key is absent,
 * sub_config stays null.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class SubConfig {
    @SerializedName("sub_config")
    public String sub_config;

    public static SubConfig parse(JsonObject jsonObject, Gson gson) {
        SubConfig subConfig = new SubConfig();

        if (jsonObject.has("sub_config")) {
            subConfig.sub_config = jsonObject.get("sub_config").getAsString();
        }
        return subConfig;
    }
}
