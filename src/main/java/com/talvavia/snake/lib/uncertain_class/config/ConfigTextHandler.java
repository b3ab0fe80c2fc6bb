/*
 * Turns a reply into the announcement text for the listener: handleResponse keeps the raw reply
 * and then runs handleData, which reads "content" from the data object and calls onSuccess with
 * that text and the kept reply.
 */
package com.talvavia.snake.lib.uncertain_class.config;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * Handler of config/public_news_config: hands on the announcement text (data.content, HTML; empty
 * when there is none) with the raw reply.
 */
public class ConfigTextHandler extends BaseHandler {

    private final ResultCallback<String> listener;
    /**
     * Starts empty, so a handleData call that did not come through handleResponse passes "" as the
     * raw reply.
     */
    private String responseStr = "";

    public ConfigTextHandler(ResultCallback<String> listener) {
        this.listener = listener;
    }

    @Override
    public void handleResponse(String responseStr, JsonObject data) {
        this.responseStr = responseStr;
        handleData(data);
    }

    @Override
    public void handleData(JsonObject json) {
        JsonObject data = getDataObject(json);
        String content = "";
        // A missing data object, a missing key or a JSON null all leave the content as "".
        if (data != null && data.has("content") && !data.get("content").isJsonNull()) {
            content = data.get("content").getAsString();
        }
        if (listener != null) {
            listener.onSuccess(content, responseStr);
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        if (listener != null) {
            listener.onError(errorMsg);
        }
    }
}
