/*
 * Parses the reply's data element into a SplashInfo with Gson and delivers it to a ResultCallback.
 * A null result is routed to handleError instead.
 */
package com.talvavia.snake.module.network.api.ad;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.ad.SplashInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class SplashCallback extends BaseHandler {

    private ResultCallback<SplashInfo> listener ;
    public SplashCallback(ResultCallback<SplashInfo> listener){
        this.listener = listener ;
    }

    @Override
    public void handleData(JsonObject json) {
        JsonElement data = json.get("data") ;
        // A JSON null data becomes the text null, which Gson parses to a null SplashInfo. A
        // missing data key makes toString throw instead.
        SplashInfo splashInfo = new Gson().fromJson(data.toString(),SplashInfo.class) ;
        if(listener != null){
            if(splashInfo != null){
                listener.onSuccess(splashInfo,"");
            } else {
                // Reuses handleError with a fixed message, so a null parse reaches the listener as
                // onError.
                handleError("数据异常",json);
            }
        }
    }

    @Override
    public void handleError(String message, JsonObject json) {
        if(listener != null){
            listener.onError(message);
        }
    }
}
