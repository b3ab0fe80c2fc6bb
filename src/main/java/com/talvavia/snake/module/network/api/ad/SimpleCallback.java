/*
 * Reports only whether a request succeeded. handleData discards the reply body and calls
 * onSuccess, handleError forwards the message, and a null listener turns both into no-ops.
 */
package com.talvavia.snake.module.network.api.ad;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class SimpleCallback extends BaseHandler{
    private SimpleListener listener ;

    public SimpleCallback(SimpleListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject json) {
        if(listener != null){
            listener.onSuccess();
        }
    }

    @Override
    public void handleError(String message, JsonObject json) {
        if(listener != null){
            listener.onFailure(message);
        }
    }

    //简单逻辑，去除返回数据
    public interface SimpleListener{
        void onSuccess() ;
        void onFailure(String error) ;
    }


}
