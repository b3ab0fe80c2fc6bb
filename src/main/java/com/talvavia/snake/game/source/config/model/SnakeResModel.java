/*
 * Describes one snake resource pack: its location, its named resource files, and its skin,
 * decorations and speed effect. isAvailable drives loading. It asks SnakeResHelper whether the
 * listed files exist, then, once, parses the pack's config file into the models and loads every
 * texture entry as an atlas. Models from the outer JSON stay in place for any section the config
 * file lacks.
 */
package com.talvavia.snake.game.source.config.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.game.source.config.SnakeResHelper;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.lib.error.ErrorReporter;

import java.util.ArrayList;

/**
 * 资源模型
 * 1.整体信息：包括所用的plist资源列表和具体的简单配置文件。
 * 2.plist载体信息：纹理类型的资源逐个解析为atlas。
 */


public class SnakeResModel {

    /**
     * 资源名称列表
     */
    @SerializedName("resource_names")
    public ArrayList<NameModel> resourceNames = new ArrayList<>();

    @SerializedName("resource_url")
    public String resourceUrl;

    /**
     * 皮肤模型
     */
    @SerializedName("skin")
    public SkinModel skinModel = new SkinModel();

    /*饰品模型*/
    @SerializedName("decorate")
    public ArrayList<DecorateModel> decorateModels = new ArrayList<>();

    /*加速效果模型*/
    @SerializedName("speed_effect")
    public OrnamentModel speedEffectModel = new OrnamentModel();

    /**
     * Cache filled by getParseAtlas; once the list is non-empty, it is returned as is without
     * reloading.
     */
    private ArrayList<AtlasEntity> parseAtlas = new ArrayList<>();

    /**
     * Set only after a successful config parse, so a failed parse is tried again on the next
     * isAvailable call.
     */
    private boolean hasParsed = false;


    private boolean parseConfig() {
        String configName = null;
        // The loop has no break, so if several config entries exist, the last one with names wins.
        for (NameModel nameModel : resourceNames) {
            if (nameModel.type == NameModel.TYPE_CONFIG && nameModel.names.size() > 0) {
                configName = nameModel.names.get(0);
            }
        }
        if (TextUtils.isEmpty(configName)) {
            return false;
        }

        String jsonConfig = SnakeResHelper.getConfig(resourceUrl, configName);
        if (TextUtils.isEmpty(jsonConfig)) {
            return false;
        }
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = new JsonParser().parse(jsonConfig).getAsJsonObject();
            // Each section replaces its model only when present, so a config lacking "decorate"
            // keeps the current decorateModels.
            if (jsonObject.has("skin")) {
                skinModel = gson.fromJson(jsonObject.get("skin"), SkinModel.class);
            }
            if (jsonObject.has("decorate")) {
                decorateModels = gson.fromJson(jsonObject.get("decorate"), new TypeToken<ArrayList<DecorateModel>>() {
                }.getType());
            }
            if (jsonObject.has("speed_effect")) {
                speedEffectModel = gson.fromJson(jsonObject.get("speed_effect"), OrnamentModel.class);
            }
            hasParsed = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
            return false;
        }
    }

    public ArrayList<AtlasEntity> getParseAtlas() {
        if (parseAtlas.size() > 0) {
            return parseAtlas;
        }
        // With no texture entries the cache stays empty, so every call repeats this scan.
        for (NameModel nameModel : resourceNames) {
            if (nameModel.type == NameModel.TYPE_TEXTURE) {
                for (String item : nameModel.names) {
                    AtlasEntity atlasEntity = SnakeResHelper.getAtlas(resourceUrl, item);
                    parseAtlas.add(atlasEntity);
                }
            }
        }
        return parseAtlas;
    }

    public boolean isAvailable() {
        boolean check = SnakeResHelper.checkSnakeRes(resourceUrl, resourceNames);
        // Config and atlases load once, on the first positive check; later calls only repeat the
        // file check.
        if (check && !hasParsed) {
            check = parseConfig();
            if (check) {
                getParseAtlas();
            }
        }
        return check;
    }
}
