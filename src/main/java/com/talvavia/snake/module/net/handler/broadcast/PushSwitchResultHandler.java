/*
 * Reports whether a push-switch request succeeded from the top-level "code" field. A value of 200
 * triggers onSuccess, any other value triggers onError with "fail", and errors delivered through
 * handleError reach onError with their own message.
 */
package com.talvavia.snake.module.net.handler.broadcast;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class PushSwitchResultHandler extends BaseHandler {

    public interface ActionCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

    private ActionCallback callback;

    public PushSwitchResultHandler(ActionCallback callback) {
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
