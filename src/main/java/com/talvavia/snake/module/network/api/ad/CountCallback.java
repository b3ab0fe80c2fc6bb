/*
 * Reads remain_count from the reply's data object and passes it as an int to a CountListener.
 * Errors forward only the message, and a null listener silences both paths.
 */
package com.talvavia.snake.module.network.api.ad;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class CountCallback extends BaseHandler{

    private CountListener listener ;
    public CountCallback(CountListener listener){
        this.listener = listener ;
    }

    public interface CountListener{
        void onSuccess(int count) ;

        void onFailure(String error) ;
    }

    @Override
    public void handleData(JsonObject json) {
        JsonObject data = json.getAsJsonObject("data") ;
        // A missing data or remain_count key causes an exception here, before the listener check
        // is reached.
        int remainCount = data.get("remain_count").getAsInt() ;
        if(listener != null){
            listener.onSuccess(remainCount);
        }
    }

    @Override
    public void handleError(String message, JsonObject json) {
        if(listener != null){
            listener.onFailure(message);
        }
    }
}
