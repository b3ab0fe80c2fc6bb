/*
 * Reads "text_config" into TextConfig by hand. "charm_star", "happycoin_title" and
 * "share_text_list" are required and throw when absent, while "qualifying_beta_rule" and
 * "coin_deal_notify" are optional and stay null if missing.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class TextConfig {
    public String charmStarRule;
    public String happycoinTitle;
    public String qualifying_beta_rule;
    public String coin_deal_notify;

    public ArrayList<String> shareTextList;

    public String getCharmStarRule() {
        return charmStarRule;
    }

    public static TextConfig parseFromConfigJson(JsonObject configJson) {
        JsonObject textJSON = configJson.get("text_config").getAsJsonObject();
        TextConfig text = new TextConfig();
        text.charmStarRule = textJSON.get("charm_star").getAsString();
        text.happycoinTitle = textJSON.get("happycoin_title").getAsString();
        if (textJSON.has("qualifying_beta_rule")) {
            text.qualifying_beta_rule = textJSON.get("qualifying_beta_rule").getAsString();
        }
        if (textJSON.has("coin_deal_notify")) {
            text.coin_deal_notify = textJSON.get("coin_deal_notify").getAsString();
        }

        JsonArray jsonArray = textJSON.get("share_text_list").getAsJsonArray();
        // The anonymous TypeToken keeps the ArrayList<String> element type at runtime so that Gson
        // can build a list of strings.
        Gson gson = new Gson();
        text.shareTextList = gson.fromJson(jsonArray, new TypeToken<ArrayList<String>>() {
        }.getType());
        return text;

    }

}
