package com.talvavia.snake.lib.uncertain_class.config;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.Config;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * Handler of config/config_v4_android: parses the whole client config into ConfigManager's config
 * and keeps the reply as config_v5.a, which ConfigManager reads on the next start.
 */
public class ConfigRequest extends BaseHandler {

    public interface ConfigListener {
        void onRequestFinished();

        void onRequestMessage(String msg);

        void onRequestFailed(int failType, int code);
    }

    private final ConfigListener listener;

    public ConfigRequest(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleResponse(String responseStr, JsonObject data) {
        // Parsed before it is stored, so a reply that fails to parse never replaces the last good one.
        Config.parseFromConfigJson(ConfigManager.getInstance().config, data);
        LocalStorage.write("config_v5.a", responseStr);
        handleData(data);
    }

    @Override
    public void handleData(JsonObject data) {
        if (listener != null) {
            listener.onRequestFinished();
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        if (listener != null) {
            listener.onRequestMessage(errorMsg);
        }
    }

    @Override
    public void onProgress(int errorType, int statusCode) {
        if (listener != null) {
            listener.onRequestFailed(errorType, statusCode);
        }
    }
}
