/*
 * Holds chat secretary settings, a text config and a list of addiction messages parsed from a JSON
 * sub-config, cached locally under "sub_config.a" through CachedJsonModel. loadSubConfig applies
 * the cached copy first. Then, when the app config supplies a URL, it fetches the remote JSON,
 * caches it and applies it over the local values. All state lives on the single instance from
 * getInstance, which the static applyConfig writes to.
 */
package com.talvavia.snake.model.store;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.config.chat.SnakeSecretary;
import com.talvavia.snake.app.config.chat.TextConfig;
import com.talvavia.snake.app.config.subConfig.AddictionConfig;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.logic.CachedJsonModel;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubConfig extends CachedJsonModel {

    private SnakeSecretary secretary = new SnakeSecretary();
    private TextConfig textConfig = new TextConfig();
    private List<AddictionConfig> addictionList = new ArrayList<>();

    /**
     * secretary and textConfig are replaced only when both keys parse to non-null values; if
     * either is missing, both keep their previous values. Addiction messages come from inside
     * text_config and are applied whenever that key exists, whatever happens to the secretary.
     */
    private static void applyConfig(JsonObject obj) {
        Gson gson = new Gson();
        SnakeSecretary sec = obj.has("snake_secretary") ? gson.fromJson(obj.get("snake_secretary"), SnakeSecretary.class) : null;
        TextConfig cfg = obj.has("text_config") ? gson.fromJson(obj.get("text_config"), TextConfig.class) : null;
        if (obj.has("text_config")) {
            JsonObject cfgObj = obj.get("text_config").getAsJsonObject();
            applyAddictionConfig(cfgObj);
        }
        if (sec != null &&
                cfg != null) {
            getInstance().secretary = sec;
            getInstance().textConfig = cfg;
        }
    }

    /**
     * Replaces the list only when addicted_msg parses to non-null, then sorts it by game_time
     * through TextUtil.compareLongs. Exceptions are swallowed, so a parse failure leaves the old
     * list in place.
     */
    private static void applyAddictionConfig(JsonObject obj) {
        if (obj.has("addicted_msg")) {
            try {
                Type type = new TypeToken<ArrayList<AddictionConfig>>() {
                }.getType();
                ArrayList<AddictionConfig> userList = (new Gson()).fromJson(obj.get("addicted_msg"), type);
                if (userList != null) {
                    getInstance().addictionList.clear();
                    getInstance().addictionList.addAll(userList);
                }
                Collections.sort(SubConfig.getInstance().addictionList, new Comparator<AddictionConfig>() {
                    @Override
                    public int compare(AddictionConfig a1, AddictionConfig a2) {
                        return TextUtil.compareLongs(a1.game_time, a2.game_time);
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    public static SnakeSecretary getSecretary() {
        return getInstance().secretary;
    }

    public static TextConfig getTextConfig() {
        return getInstance().textConfig;
    }

    /**
     * Returns the live list, not a copy; applyAddictionConfig clears and refills this same list
     * object.
     */
    public static List<AddictionConfig> getAddictionList() {
        return getInstance().addictionList;
    }

    public static SubConfig getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getCacheKey() {
        return "sub_config.a";
    }

    /**
     * Applies the cached sub-config, then fetches the remote one and caches it.
     */
    public void loadSubConfig() {
        // Applying the cache first means values are in place even when the URL is empty or the
        // request fails.
        loadLocalSubConfig();
        String configUrl = ConfigManager.getInstance().config.subConfig.sub_config;
        if (!TextUtils.isEmpty(configUrl)) {
            HttpRequester.sendGet(configUrl, new BaseHandler() {
                @Override
                public void handleData(JsonObject json) {
                    // The raw response is cached before it is applied; handleError does nothing,
                    // so a failed request keeps the cached values.
                    SubConfig.this.isCacheSaved(json.toString());
                    SubConfig.applyConfig(json);
                }

                @Override
                public void handleError(final String errMsg, JsonObject json) {
                }
            });
        }
    }

    /**
     * Load the locally cached sub-config and apply it immediately.
     */
    public void loadLocalSubConfig() {
        // Exceptions from reading or applying the cache are printed and otherwise ignored.
        try {
            JsonObject json = getJsonObject();
            if (json != null) {
                applyConfig(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class InstanceHolder {
        private static final SubConfig instance = new SubConfig();
    }
}
