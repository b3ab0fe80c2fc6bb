package com.talvavia.snake.module.d.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.model.entity.activity.activity.ActivityModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.activity.ActivityCallback;
import com.talvavia.snake.module.network.api.activity.RewardListCallback;

import java.util.HashMap;
import java.util.List;

public class ActivityApi {

    /**
     * The login type travels as its decimal string under "login_type"; the reply is parsed by
     * ActivityCallback.
     */
    public static void loadActivityByLoginType(int loginType, BaseHandler.ResultCallback<ActivityModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", String.valueOf(loginType));
        HttpRequester.sendWithRetry(ApiUrls.eventListUrl, params, new ActivityCallback(callback));
    }

    /**
     * Both ids go as given; a null id is put into the map as a null value, not left out.
     */
    public static void claimTaskReward(String eventId, String taskId, BaseHandler.ResultCallback<List<RewardInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event_id", eventId);
        params.put("task_id", taskId);
        HttpRequester.sendWithRetry(ApiUrls.exchangeRewardUrl, params, new RewardListCallback(callback));
    }

}
