/*
 * Maps the response's data.item_list array to a RewardInfo list with Gson and passes it to a
 * ResultCallback with an empty string result, while errors forward only the message.
 */
package com.talvavia.snake.module.network.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class ItemListHandler extends BaseHandler {

    private ResultCallback<ArrayList<RewardInfo>> callback;

    public ItemListHandler(ResultCallback<ArrayList<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject dataObj) {
        Gson gson = new Gson();
        // getAsJsonObject returns null when data is absent; the getAsJsonArray below then throws
        // and BaseHandler turns it into a data error.
        JsonObject dataObject = dataObj.getAsJsonObject("data");
        if (callback != null) {
            JsonArray itemArray = dataObject.getAsJsonArray("item_list");
            // A missing item_list gives a null array, which Gson maps to null, so onSuccess can
            // receive null.
            ArrayList<RewardInfo> rewardInfos = gson.fromJson(itemArray, new TypeToken<ArrayList<RewardInfo>>() {}.getType());
            callback.onSuccess(rewardInfos, "");
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }


}
