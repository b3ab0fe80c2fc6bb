/*
 * Reads remain_coin from the reply's data object and reports it as an int to a BalanceListener, or
 * forwards the error message. A null listener makes both calls no-ops.
 */
package com.talvavia.snake.module.network.api.user;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class BalanceCallback extends BaseHandler{

    private BalanceListener listener ;

    public BalanceCallback(BalanceListener listener){
        this.listener = listener ;
    }

    @Override
    public void handleData(JsonObject json) {
        JsonObject data = json.get("data").getAsJsonObject() ;
        // Parsing runs before the listener check, so a reply lacking data or remain_coin throws
        // even when no listener is set.
        int remainCoin = data.get("remain_coin").getAsInt() ;
        if(listener != null){
            listener.onSuccess(remainCoin);
        }
    }

    @Override
    public void handleError(String message, JsonObject json) {
        if(listener != null){
            listener.onFailure(message);
        }
    }

    public interface BalanceListener{
        void onSuccess(int remainCoin) ;

        void onFailure(String errMsg) ;
    }
}
