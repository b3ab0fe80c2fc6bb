/*
 * Reports whether a request succeeded by reading the top-level "code" field of the response. A
 * value of 200 goes to onSuccess, any other value goes to onError with the message "fail", and
 * errors delivered through handleError go to onError with their own message.
 */
package com.talvavia.snake.module.net.handler.broadcast;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ActionResultHandler extends BaseHandler {

    public interface ActionCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

    private ActionCallback callback;

    public ActionResultHandler(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        if(data.get("code").getAsInt() == 200){
            if(callback != null){
                callback.onSuccess();
            }
        }else{
            callback.onError("fail");
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        if(callback != null){
            callback.onError(errorMsg);
        }
    }

}
