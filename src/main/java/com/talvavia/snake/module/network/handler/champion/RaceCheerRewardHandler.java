/*
 * Parses the "data" object of a cheer-reward response into a RaceCheerReward and sends it to the
 * callback together with the full response text. A missing data object is reported as an error
 * instead.
 */
package com.talvavia.snake.module.network.handler.champion;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.champion.championrace.RaceCheerReward;
import com.talvavia.snake.module.network.api.BaseHandler;

public class RaceCheerRewardHandler extends BaseHandler {

    private ResultCallback<RaceCheerReward> callback;

    public RaceCheerRewardHandler(ResultCallback<RaceCheerReward> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        Gson gson = new Gson();
        JsonObject dataObject = response.getAsJsonObject("data");
        // A missing data object and a missing callback both go to handleError. That method ignores
        // a null callback, so neither case throws here.
        if (dataObject != null && callback != null) {
            RaceCheerReward rewardInfo = gson.fromJson(dataObject.toString(),RaceCheerReward.class);
            // The full response JSON text is passed as the second argument.
            this.callback.onSuccess(rewardInfo,response.toString());
        }else{
            handleError("数据异常",response);
        }
    }

    @Override
    public void handleError(String message, JsonObject error) {
        // The null check is needed because handleData can route here when the callback is null.
        if(this.callback != null) {
            this.callback.onError(message);
        }
    }

}
