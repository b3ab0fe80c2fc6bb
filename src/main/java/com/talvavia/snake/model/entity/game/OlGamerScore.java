/*
 * Holds one player's ol-mode end-of-game score and builds it from a JSON object. parseFromJson
 * reads the core numbers, parses the same object as a Person for profile data and fills the
 * optional team and honor fields. The gender and name getters read that Person.
 */
package com.talvavia.snake.model.entity.game;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.baseEntity.Person;

import java.util.ArrayList;

/**
 * ol 游戏结算时 ，玩家得分信息
 */
public class OlGamerScore {
    public String uid;
    public Person simpleUserInfo;
    public int length;
    public int kill;
    public int team_id;
    public ArrayList<String> salutationTag = new ArrayList<>();

    public boolean isMvp;

    public boolean hasGender() {
        return simpleUserInfo.gender != 0;
    }

    public boolean isMale() {
        return simpleUserInfo.gender == 1;
    }

    public String getName() {
        return simpleUserInfo.nickname;
    }

    /**
     * uid, length and kill are read without has-checks, so the object must carry them; if team_id
     * is absent it stays 0.
     */
    public static OlGamerScore parseFromJson(JsonObject info) {
        Gson gson = new Gson();
        OlGamerScore result = new OlGamerScore();
        result.uid = info.get("uid").getAsString();
        result.length = info.get("length").getAsInt();
        result.kill = info.get("kill").getAsInt();

        Person userInfo = gson.fromJson(info.toString(), Person.class);
        // Without a nickname the profile counts as empty: a fresh Person flagged with
        // setNull(true) is kept, so the getters still have an object to read.
        if (userInfo == null || TextUtils.isEmpty(userInfo.nickname)) {
            result.simpleUserInfo = new Person();
            result.simpleUserInfo.setNull(true);
        } else {
            result.simpleUserInfo = userInfo;
            result.simpleUserInfo.setNull(false);
        }

        if (info.has("team_id")) {
            result.team_id = info.get("team_id").getAsInt();
        }

        // honor replaces the empty default list; if honor is absent, salutationTag stays empty.
        if (info.has("honor")) {
            ArrayList<String> tags = gson.fromJson(info.getAsJsonArray("honor"), new TypeToken<ArrayList<String>>() {
            }.getType());
            result.salutationTag = tags;
        }
        return result;
    }
}
