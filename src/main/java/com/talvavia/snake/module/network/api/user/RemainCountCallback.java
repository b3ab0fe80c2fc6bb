/*
 * Reads the remain count from the reply's data object and passes it, boxed as an Integer, to a
 * ResultCallback. The whole reply, serialized as a JSON string, goes along as the second argument.
 */
package com.talvavia.snake.module.network.api.user;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class RemainCountCallback extends BaseHandler{

    private ResultCallback<Integer> listener ;
    public RemainCountCallback(ResultCallback<Integer> listener){
        this.listener = listener ;
    }

    @Override
    public void handleData(JsonObject json) {
        JsonObject data = json.get("data").getAsJsonObject() ;
        // The key read here is remain, not remain_count. A missing key throws before any listener
        // call.
        int count = data.get("remain").getAsInt();
        if(listener != null){
            listener.onSuccess(count,json.toString());
        }
    }

    @Override
    public void handleError(String message, JsonObject json) {
        if(listener != null){
            listener.onError(message);
        }
    }
}
