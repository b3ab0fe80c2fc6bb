/*
 * Requests the online chest data for the current match. The room id is read from
 * GameState.matchInfo when the call is made, and FreeModeResultHandler reports the reply.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.social.freemode.FreeModeResultHandler;
import com.talvavia.snake.online.main.GameState;

import java.util.HashMap;

public class RoomApi {

    public static void loadRoomInfo(FreeModeResultHandler.Listener listener) {
        HashMap params = new HashMap();
        // rid is turned into text by concatenating it with "".
        params.put("rid", GameState.matchInfo.rid + "");
        HttpRequester.sendWithRetry(ApiUrls.onlineChestUrl, params, new FreeModeResultHandler(listener));
    }

}
