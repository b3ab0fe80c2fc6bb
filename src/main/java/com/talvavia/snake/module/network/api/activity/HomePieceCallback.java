/*
 * Converts the reply's data object into a HomePieceInfo with Gson and delivers it, with an empty
 * string, to a ResultCallback. Errors forward only the message.
 */
package com.talvavia.snake.module.network.api.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.home.HomePieceInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class HomePieceCallback extends BaseHandler {

    private ResultCallback<HomePieceInfo> listener ;
    public HomePieceCallback(ResultCallback<HomePieceInfo> listener){
        this.listener = listener ;
    }

    @Override
    public void handleData(JsonObject json) {
        Gson gson = new Gson() ;
        JsonObject data = json.getAsJsonObject("data") ;
        // The null check comes before parsing, so without a listener the data is never
        // deserialized.
        if(listener != null) {
            HomePieceInfo res = gson.fromJson(data.toString(), HomePieceInfo.class) ;
            listener.onSuccess(res,"");
        }
    }

    @Override
    public void handleError(String message, JsonObject json) {
        if(listener != null){
            listener.onError(message);
        }
    }


}
