/*
 * Handles a login response for a new user: it sets whether an inherited reward was received,
 * resets the shared RewardCache, and fills it with the guide and registration reward lists. It
 * then passes the same JSON to UserInfoLoginCallback, which saves the user info and notifies the
 * listener.
 */
package com.talvavia.snake.module.login.callback;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.startup.RewardCache;
import com.talvavia.snake.module.login.LoginCallback2;

import java.util.ArrayList;

public class NewUserLoginCallback extends UserInfoLoginCallback {

    public NewUserLoginCallback(LoginCallback2 listener) {
        super(listener);
    }

    @Override
    public void handleData(JsonObject jsonObject) {
        // A missing "data" key makes get return null, so this line throws before anything is
        // cached.
        JsonObject data = jsonObject.get("data").getAsJsonObject();
        if (data.has("inherit")) {
            // Only the value 1 counts as received; inherit 0 or 2 gives false, and a missing key
            // also gives false.
            int inherit = data.get("inherit").getAsInt();
            RewardCache.getInstance().rewardReceived = (inherit == 1);
        } else {
            RewardCache.getInstance().rewardReceived = false;
        }

        // This runs after rewardReceived is assigned and before either reward list is filled.
        RewardCache.getInstance().reset();

        if (data.has("guide_reward")) {
            JsonArray guideReward = data.getAsJsonArray("guide_reward");
            // Gson maps the JSON array to an ArrayList<RewardInfo>; if the key is absent, the
            // field keeps whatever reset left in it.
            RewardCache.getInstance().rewards = new Gson().fromJson(guideReward, new TypeToken<ArrayList<RewardInfo>>(){}.getType());
        }
        if (data.has("register_reward")) {
            JsonArray registerReward = data.getAsJsonArray("register_reward");
            RewardCache.getInstance().extraRewards = new Gson().fromJson(registerReward, new TypeToken<ArrayList<RewardInfo>>(){}.getType());
        }

        // 保存用户信息
        super.handleData(jsonObject);
    }
}
