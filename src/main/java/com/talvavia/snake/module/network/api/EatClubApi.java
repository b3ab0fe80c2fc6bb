/*
 * Builds request parameter maps for the EatClub data and its two reward lists, and hands each map
 * to HttpRequester.sendWithRetry along with a handler that parses the reply for the caller's
 * ResultCallback. Both reward lookups use ClubRewardListHandler, so they deliver the same
 * List<RewardInfo> shape. The club lookup uses EatClubHandler instead.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.handler.eatclub.ClubRewardListHandler;
import com.talvavia.snake.module.network.handler.eatclub.EatClubHandler;

import java.util.HashMap;
import java.util.List;

public class EatClubApi {
    /**
     * Rewards for one skin and tab: both ids are sent as decimal strings under skin_id and tab_id
     * to clubBoxRewardUrl.
     */
    public static void fetchSkinTabRewards(int skinId, int tabId, BaseHandler.ResultCallback<List<RewardInfo>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("skin_id", String.valueOf(skinId));
        map.put("tab_id", String.valueOf(tabId));

        HttpRequester.sendWithRetry(ApiUrls.clubBoxRewardUrl, map, new ClubRewardListHandler(callback));
    }

    /**
     * Sends only the current login type. It is read from LoginUserStore when the call is made, so
     * the request reflects whoever is logged in at that moment.
     */
    public static void fetchEatClub(BaseHandler.ResultCallback<EatClub> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("login_type", String.valueOf(LoginUserStore.getLoginType()));

        HttpRequester.sendWithRetry(ApiUrls.eatClubUrl, map, new EatClubHandler(callback));
    }

    /**
     * Handles the reply the same way as fetchSkinTabRewards, but the request is keyed by tab_id
     * and task_id and goes to clubTaskRewardUrl.
     */
    public static void fetchTaskRewards(int tabId, int taskId, BaseHandler.ResultCallback<List<RewardInfo>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tab_id", String.valueOf(tabId));
        map.put("task_id", String.valueOf(taskId));

        HttpRequester.sendWithRetry(ApiUrls.clubTaskRewardUrl, map, new ClubRewardListHandler(callback));
    }
}
