/*
 * Pulls plugin_url and md5 from the response's data object and hands them, with the full response
 * as a string, to a PluginCallback.
 */
package com.talvavia.snake.module.network.api;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

public class PluginHandler extends BaseHandler {
    public interface PluginCallback {
        void onPluginLoaded(String response, String url, String md5);

        void onError(String errorMessage);
    }

    PluginCallback callback;

    public PluginHandler(PluginCallback callback) {
        this.callback = callback;
    }

    /**
     * Static, so a response obtained elsewhere can take the same path. A null response produces no
     * callback at all, neither success nor error.
     */
    public static void dispatchPlugin(JsonObject resultJson, PluginCallback callback) {
        if (resultJson != null) {
            JsonObject data = resultJson.get("data").getAsJsonObject();
            String url = data.get("plugin_url").getAsString();
            String md5 = data.get("md5").getAsString();
            callback.onPluginLoaded(resultJson.toString(), url, md5);
        }
    }

    @Override
    public void handleData(JsonObject resultJson) {
        dispatchPlugin(resultJson, callback);
    }

    @Override
    public void handleError(String errorMessage, @Nullable JsonObject responseJson) {
        callback.onError(errorMessage);
    }
}
