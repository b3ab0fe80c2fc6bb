/*
 * Posts an empty parameter map to littleGameUrl and gives the reply to whatever BaseHandler the
 * caller supplies, so all parsing is left to that handler.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;

import java.util.HashMap;

public class PassThroughApi {

    public static void sendRequest(BaseHandler callback) {
        HashMap<String, String> map = new HashMap<String, String>();

        HttpRequester.sendWithRetry(ApiUrls.littleGameUrl, map, callback);
    }
}
