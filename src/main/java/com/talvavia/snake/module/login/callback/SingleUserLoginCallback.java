/*
 * Handles a login response that may mark the account as a single user. It stores that flag in
 * SnakePrefs, resets RewardCache and loads the guide reward list into it. It then defers to
 * UserInfoLoginCallback to save the user info and notify the listener. Unlike
 * NewUserLoginCallback, it sets neither extraRewards nor rewardReceived.
 */
package com.talvavia.snake.module.login.callback;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.startup.RewardCache;
import com.talvavia.snake.module.login.LoginCallback2;

import java.util.ArrayList;

/**
 * 登录返回的处理，额外解析单用户标识和新手奖励
 */
public class SingleUserLoginCallback extends UserInfoLoginCallback {

    public SingleUserLoginCallback(LoginCallback2 listener) {
        super(listener);
    }

    @Override
    public void handleData(JsonObject jsonObject) {
        JsonObject data = jsonObject.get("data").getAsJsonObject();
        if (data.has("single_user")) {
            // Only 1 stores true. The flag is committed on every login, so a missing key
            // overwrites an earlier true with false.
            int singleUser = jsonObject.get("data").getAsJsonObject().get("single_user").getAsInt();
            //是否为单独用户
            SnakePrefs.getInstance().commitBoolean("IS_SINGLE_USER", singleUser == 1);
        } else {
            SnakePrefs.getInstance().commitBoolean("IS_SINGLE_USER", false);
        }

        // The reset comes before the guide rewards are parsed; if "guide_reward" is absent, the
        // cache keeps only what reset leaves.
        RewardCache.getInstance().reset();
        // 新手奖励
        if (data.has("guide_reward")) {
            JsonArray guideReward = data.getAsJsonArray("guide_reward");
            RewardCache.getInstance().rewards = new Gson().fromJson(guideReward, new TypeToken<ArrayList<RewardInfo>>(){}.getType());
        }

        // 保存用户信息
        super.handleData(jsonObject);
    }
}
