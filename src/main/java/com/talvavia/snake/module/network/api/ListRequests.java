/*
 * Fetches the plugin list by sending an empty parameter map to pluginUrl, with the reply delivered
 * through PluginHandler.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;

import java.util.HashMap;

/**
 * 插件相关
 *
 */
public class ListRequests {

    //【列表】
    public static void requestList(PluginHandler.PluginCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.send(ApiUrls.pluginUrl, params, new PluginHandler(listener));
    }

}
