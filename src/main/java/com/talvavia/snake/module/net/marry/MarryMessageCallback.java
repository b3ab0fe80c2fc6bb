/*
 * Loads two lists from one response and delivers them together through onListsLoaded. Gson parses
 * the "msg_list" and "wedding_list" arrays inside "data" into typed lists. Each uses a TypeToken,
 * because a generic List type cannot be passed as a plain class. Errors call onFailure with the
 * message, and neither path checks the listener for null, so it must be set.
 */
package com.talvavia.snake.module.net.marry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.social.marry.MarryMessageInfo;
import com.talvavia.snake.model.entity.social.marry.MarryWeddingInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.List;

public class MarryMessageCallback extends BaseHandler {
    private MarryListListener listener;

    public MarryMessageCallback(MarryListListener cb) {
        this.listener = cb;
    }

    @Override
    public void handleData(JsonObject data) {
        Gson gson = new Gson();
        JsonObject jsonObject = data.getAsJsonObject("data");
        // If an array is absent, getAsJsonArray yields null, and Gson's fromJson returns null for
        // a null element. The listener may therefore receive a null list rather than an empty one.
        List<MarryMessageInfo> msgList = gson.fromJson(jsonObject.getAsJsonArray("msg_list"), new TypeToken<List<MarryMessageInfo>>(){}.getType());
        List<MarryWeddingInfo> weddingList = gson.fromJson(jsonObject.getAsJsonArray("wedding_list"), new TypeToken<List<MarryWeddingInfo>>(){}.getType());
        listener.onListsLoaded(msgList, weddingList);
    }

    @Override
    public void handleError(String msg, JsonObject data) {
        listener.onFailure(msg);
    }

    public interface MarryListListener {
        void onFailure(String msg);
        void onListsLoaded(List<MarryMessageInfo> msgList, List<MarryWeddingInfo> weddingList);
    }
}
