/*
 * Turns a reward-list response into a List<RewardInfo> and hands it to the caller's
 * ResultCallback. Errors are written to FileLogger and forwarded to the callback as a message.
 */
package com.talvavia.snake.module.login.callback;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.helper.media.FileLogger;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取奖励列表的返回
 */
public class RewardListCallback extends BaseHandler {

    BaseHandler.ResultCallback<List<RewardInfo>> resultCallback;

    public RewardListCallback(ResultCallback<List<RewardInfo>>  resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void handleData(JsonObject jsonObject) {

        // A missing "data" key makes this line throw before the callback is reached.
        JsonObject data = jsonObject.get("data").getAsJsonObject();

        // rewards stays null when "reward" is absent or fails to parse.
        List<RewardInfo> rewards = null;
        if (data != null && data.has("reward")) {
            // Parse failures are swallowed, so the caller gets onSuccess with a null list rather
            // than onError.
            try{
                rewards = new Gson().fromJson(data.get("reward"), new TypeToken<ArrayList<RewardInfo>>(){}.getType());
            } catch(Exception e){
            }
        }

        if (resultCallback != null) {
            // The second argument is always null here.
            resultCallback.onSuccess(rewards, null);
        }
    }

    @Override
    public void handleError(String msg, @Nullable JsonObject jsonObject) {
        FileLogger.writeLog("login fail msg=" + msg, jsonObject);
        if (resultCallback != null) {
            resultCallback.onError(msg);
        }
    }
}
