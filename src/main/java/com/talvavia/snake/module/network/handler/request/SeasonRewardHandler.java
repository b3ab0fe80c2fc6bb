/*
 * Handles the season reward response in three steps. It decodes each reward entry, hands the list
 * to RewardDispatcher.applyRewardList so the rewards are granted before the callback runs, then
 * decodes the current season info and passes both to the listener. "data" and its "reward" array
 * are required. A missing "season_info" yields a null SeasonInfo.
 */
package com.talvavia.snake.module.network.handler.request;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.entity.game.SeasonInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;

/**
 * 赛季奖励
 */
public class SeasonRewardHandler extends BaseHandler {

    public interface SeasonRewardCallback {
        void onSeasonReward(SeasonInfo info, ArrayList<RewardInfo> list);
        void onError(String msg);
    }

    private SeasonRewardCallback listener;

    public SeasonRewardHandler(SeasonRewardCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject obj) {
        JsonObject data = obj.getAsJsonObject("data");

        JsonArray rewards = data.getAsJsonArray("reward");
        ArrayList<RewardInfo> rewardList = new ArrayList<>();
        Gson gson = new Gson();
        // Entries that Gson decodes to null, such as a JSON null in the array, are skipped, so the
        // list can be shorter than the array.
        for (JsonElement je : rewards) {
            RewardInfo info = gson.fromJson(je, RewardInfo.class);
            if (info != null) {
                rewardList.add(info);
            }
        }
        // 发放奖励
        RewardDispatcher.applyRewardList(rewardList);

        // 当前赛季信息
        SeasonInfo seasonInfo = gson.fromJson(data.getAsJsonObject("season_info"), SeasonInfo.class);

        // The callback receives the same list that was given to RewardDispatcher.
        listener.onSeasonReward(seasonInfo, rewardList);
    }

    @Override
    public void handleError(String error, JsonObject jo) {
        listener.onError(error);
    }
}
