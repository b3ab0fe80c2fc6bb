/*
 * Sends a notify switch change for a uid to changeFollowerNotifyUrl and reports through
 * PushSwitchResultHandler. It uses the same uid and notify_switch fields as NotifyApi, but a
 * different endpoint and handler.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.net.handler.broadcast.PushSwitchResultHandler;

import java.util.HashMap;

public class PushApi {
    /**
     * 推送设置
     */
    public static void setPushSwitch(String uid, int notifySwitch, PushSwitchResultHandler.ActionCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("notify_switch", String.valueOf(notifySwitch));

        HttpRequester.sendWithRetry(ApiUrls.changeFollowerNotifyUrl, map, new PushSwitchResultHandler(callback));
    }
}
