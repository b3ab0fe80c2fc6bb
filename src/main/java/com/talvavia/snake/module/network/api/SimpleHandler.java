/*
 * Reports only whether a request succeeded to a SimpleCallback and ignores the response body; each
 * call is skipped when the callback is null.
 */
package com.talvavia.snake.module.network.api;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * 只关心是否成功，而不需要接口返回结果的接口使用 SimpleHandler 来处理
 */
public class SimpleHandler extends BaseHandler {

    SimpleHandler.SimpleCallback callback;

    public SimpleHandler(SimpleHandler.SimpleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject jsonObject) {
        // Runs for every response BaseHandler routes as success, meaning code 200 or no code
        // field.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void handleError(String errorMsg, @Nullable JsonObject jsonObject) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }


    public interface SimpleCallback {
        void onSuccess();

        void onError(String errorMsg);
    }

}
