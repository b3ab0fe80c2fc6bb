/*
 * Collects the strings in data.black_list into a list of ids and gives them to the callback;
 * failures pass on only the message.
 */
package com.talvavia.snake.module.network.handler.follow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;

public class BlackListHandler extends BaseHandler {

    /**
     * Success carries the id list and failure carries the error message; there is no raw-response
     * argument.
     */
    public interface BlackListCallback {
        void onSuccess(ArrayList<String> blackIdList);
        void onFailure(String error);
    }

    private BlackListCallback callback;

    public BlackListHandler(BlackListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        JsonObject data = response.get("data").getAsJsonObject();
        ArrayList<String> idList = new ArrayList<>();
        // Without a black_list key, the callback still gets an empty list and not a failure.
        if (data.has("black_list")) {
            JsonArray array = data.get("black_list").getAsJsonArray();
            for (JsonElement e : array) {
                // Each element is read as a string, so ["a","b"] gives a two-item list in the same
                // order.
                idList.add(e.getAsString());
            }
        }
        // The list is built even when no callback is set, but it is then discarded.
        if (callback != null) {
            callback.onSuccess(idList);
        }
    }

    @Override
    public void handleError(String message, JsonObject error) {
        if (callback != null) {
            callback.onFailure(message);
        }
    }

}
