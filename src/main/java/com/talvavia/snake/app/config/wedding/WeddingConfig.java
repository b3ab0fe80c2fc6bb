/*
 * Reads the wedding_config object into music and template lists, two URL patterns, a divorce price
 * and a contact string, keeping the initializer defaults for absent keys. Helpers find a music
 * entry by id and substitute ids into the patterns.
 */
package com.talvavia.snake.app.config.wedding;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WeddingConfig {
    @SerializedName("music_list")
    public ArrayList<MusicInfo> musicInfos = new ArrayList<>();

    @SerializedName("template_list")
    public ArrayList<TemplateInfo> templateInfos = new ArrayList<>();

    @SerializedName("template_url")
    public String template_url = "";

    @SerializedName("music_url")
    public String music_url = "";

    @SerializedName("force_divorce_need_diamond")
    public int divorce_price = 1000;

    @SerializedName("contact")
    public String contact = "";

    /**
     * The key must exist and hold an object, or getAsJsonObject fails; a null parse result falls
     * back to an all-default instance.
     */
    public static WeddingConfig parseFromConfigJson(JsonObject json, Gson gson) {
        WeddingConfig config = gson.fromJson(json.get("wedding_config").getAsJsonObject(), WeddingConfig.class);
        if (config == null) {
            config = new WeddingConfig();
        }
        return config;
    }


    /**
     * Linear scan returning the first entry with a matching id, or null.
     */
    public MusicInfo findMusicInfoById(int musicId) {
        for (MusicInfo musicInfo : musicInfos) {
            if (musicId == musicInfo.musicId) {
                return musicInfo;
            }
        }
        return null;
    }

    private static final String MUSIC_REPLACE = "{music_id}";
    private static final String TEMPLATE_REPLACE = "{template_id}";

    /**
     * Replaces every {music_id}, e.g. a/{music_id}/b with 7 gives a/7/b; an empty or null pattern
     * gives "".
     */
    public String getMusicUrlById(int musicId){
        return TextUtils.isEmpty(music_url) ? "" : music_url.replace(MUSIC_REPLACE, String.valueOf(musicId));
    }

    public String getTemplateUrlById(int templateId){
        return TextUtils.isEmpty(template_url) ? "" : template_url.replace(TEMPLATE_REPLACE, String.valueOf(templateId));
    }
}
