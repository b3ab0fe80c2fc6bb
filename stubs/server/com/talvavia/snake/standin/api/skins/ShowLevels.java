package com.talvavia.snake.standin.api.skins;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.store.StoreState;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in part (the game's HTTP API server): the show levels, config_v4's user_config.show_config
 * (ShowConfig): each level's total_show, the show that ends it (ShowConfigHelper: a player is at the
 * first level whose total_show is above the player's show; the last level is the top one), its
 * skills (game_skill: the JSON list of skill_type, value and value_text, AES-CBC encrypted with the
 * key and IV that ShowValueHelper decrypts with, in Base64), its pictures (thumbnail and icon_url,
 * "show_&lt;level&gt;_thumb.png" and "show_&lt;level&gt;_icon.png", a square of the level's colour
 * that SkinImages serves) and no rewards; the skills' names and the intro. A player's show is the
 * show worth of the skins and kill styles in the backpack (StoreState), as the catalogue gives it
 * (SkinCatalogue: 10 each per worth level), so buying them raises it; the login's data carries it.
 */
public class ShowLevels {

    private static final String KEY = "YOUR_AES_KEY_128";
    private static final String IV = "YOUR_AES_IV_0000";

    /** Per level (0 up): its total_show, its colour, then per skill {skill_type, value}. */
    private static final int[][][] LEVELS = {
            {{20, 0x26A69A}, {1, 0}, {2, 0}, {3, 0}},
            {{30, 0xFFA000}, {1, 10}, {2, 5}, {3, 10}},
            {{40, 0x1E88E5}, {1, 20}, {2, 10}, {3, 20}},
            {{50, 0x8E24AA}, {1, 30}, {2, 20}, {3, 30}},
    };

    private static final String[] SKILL_NAMES = {"出生体长", "复活体长", "吃豆范围"};

    public static JsonObject config(String imageBase) {
        JsonArray levels = new JsonArray();
        for (int level = 0; level < LEVELS.length; level++) {
            JsonArray skills = new JsonArray();
            for (int i = 1; i < LEVELS[level].length; i++) {
                JsonObject skill = new JsonObject();
                skill.addProperty("skill_type", LEVELS[level][i][0]);
                skill.addProperty("value", String.valueOf(LEVELS[level][i][1]));
                skill.addProperty("value_text", "+" + LEVELS[level][i][1] + (LEVELS[level][i][0] == 3 ? "%" : ""));
                skills.add(skill);
            }
            JsonObject json = new JsonObject();
            json.addProperty("level", level);
            json.addProperty("total_show", LEVELS[level][0][0]);
            json.addProperty("thumbnail", imageBase + "show_" + level + "_thumb.png");
            json.addProperty("icon_url", imageBase + "show_" + level + "_icon.png");
            json.addProperty("game_skill", encrypt(skills.toString()));
            json.add("reward", new JsonArray());
            levels.add(json);
        }
        JsonArray names = new JsonArray();
        for (int i = 0; i < SKILL_NAMES.length; i++) {
            JsonObject name = new JsonObject();
            name.addProperty("skill_type", i + 1);
            name.addProperty("name", SKILL_NAMES[i]);
            names.add(name);
        }
        JsonObject json = new JsonObject();
        json.add("level_config", levels);
        json.add("skill_name", names);
        json.addProperty("intro", "皮肤和击杀特效各有Show值，拥有的越多Show等级越高，游戏中的技能加成也越高。");
        return json;
    }

    /** The colour of a level's pictures, or null for no level. */
    static Integer color(String level) {
        try {
            return LEVELS[Integer.parseInt(level)][0][1];
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The user's show: the show worth of the skins and kill styles owned. */
    public static int show(ApiState state, String uid) {
        SkinCatalogue catalogue = SkinCatalogue.of(state);
        StoreState store = StoreState.of(state);
        List<Integer> skins;
        List<Integer> kills;
        synchronized (store) {
            skins = new ArrayList<>(store.bag(uid).skins);
            kills = new ArrayList<>(store.bag(uid).kills);
        }
        int show = 0;
        for (int id : skins) {
            show += worth(catalogue.good(3, id));
        }
        for (int id : kills) {
            show += worth(catalogue.good(5, id));
        }
        return show;
    }

    private static int worth(SkinCatalogue.Good good) {
        return good == null ? 0 : 10 * good.worthLevel;
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
