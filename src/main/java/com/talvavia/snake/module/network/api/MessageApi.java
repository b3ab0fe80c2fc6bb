/*
 * Two broadcast requests. One fetches the broadcast list for a given time value, and the other
 * sends a broadcast with the given content. Each passes a single field to
 * HttpRequester.sendWithRetry with a handler around the caller's callback.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.net.handler.broadcast.BroadcastListHandler;
import com.talvavia.snake.module.net.handler.broadcast.PropBroadcastHandler;

import java.util.HashMap;

public class MessageApi {

    public static void requestByTime(String time, BroadcastListHandler.BroadcastListCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        // time arrives as a String and is sent unchanged, with no parsing or formatting.
        params.put("time", time);
        HttpRequester.sendWithRetry(ApiUrls.broadcastListUrl, params, new BroadcastListHandler(listener));
    }

    public static void requestByContent(String content, PropBroadcastHandler.PropBroadcastCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        HttpRequester.sendWithRetry(ApiUrls.sendBroadcastUrl, params, new PropBroadcastHandler(listener));
    }

}
