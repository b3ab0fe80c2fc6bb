/*
 * Sends one switch change for the given uid to changeClanNotifyUrl and reports the outcome through
 * ActionResultHandler.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.net.handler.broadcast.ActionResultHandler;

import java.util.HashMap;

public class NotifyApi {

    public static void setNotifySwitch(String uid, int notifySwitch, ActionResultHandler.ActionCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        // There is no range check: any int is sent as its decimal string.
        map.put("notify_switch", String.valueOf(notifySwitch));

        HttpRequester.sendWithRetry(ApiUrls.changeClanNotifyUrl, map, new ActionResultHandler(callback));
    }
}
