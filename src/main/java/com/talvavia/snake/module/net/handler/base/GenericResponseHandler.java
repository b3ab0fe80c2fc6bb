/*
 * Turns a response JSON object into a typed result and reports it through a ResultCallback,
 * leaving only the parsing step to subclasses. handleData calls parseData; a null result is logged
 * with the request URI and rerouted to handleError, which passes the message to onError.
 */
package com.talvavia.snake.module.net.handler.base;

import android.util.Log;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public abstract class GenericResponseHandler<DataType> extends BaseHandler {
    private ResultCallback<DataType> callback;

    public GenericResponseHandler(ResultCallback<DataType> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        DataType parseData = parseData(data);
        if (parseData == null) {
            Log.e("GeneralHandler", "解析错误 url : " + getRequestURI());
            handleError("解析错误", data);
        } else {
            if (callback != null) {
                callback.onSuccess(parseData, data == null ? null : data.toString());
            }
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject errorData) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }

    /**
     * Returning null marks a parse failure and routes the response to handleError instead of
     * onSuccess.
     */
    public abstract DataType parseData(JsonObject data);
}
