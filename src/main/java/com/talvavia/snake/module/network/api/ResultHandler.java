/*
 * Turns a JSON reply into a bare success-or-failure signal for a ResultListener. handleData
 * ignores the body and calls onSuccess, and handleError passes on only the message. A null
 * listener makes both calls no-ops.
 */
package com.talvavia.snake.module.network.api;

import com.google.gson.JsonObject;

public class ResultHandler extends BaseHandler{

    private ResultListener listener;

    public ResultHandler(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener{
        void onSuccess() ;

        void onFailure(String error) ;
    }

    @Override
    public void handleData(JsonObject json) {
        if(listener!=null){
            listener.onSuccess();
        }
    }

    @Override
    public void handleError(String message, JsonObject json) {
        if(listener!=null){
            listener.onFailure(message);
        }
    }
}
