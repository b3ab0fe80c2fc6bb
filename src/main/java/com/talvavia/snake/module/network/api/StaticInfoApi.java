/*
 * Posts an empty map to chargePackConfigUrl and passes the reply to FirstChargeHandler, which
 * reports to the caller's FirstChargeCallback.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;

import java.util.HashMap;

public class StaticInfoApi {
    /**
     * 获取首充信息
     */
    public static void fetchCommonData(FirstChargeHandler.FirstChargeCallback callback) {

        HashMap<String, String> map = new HashMap<String, String>();

        HttpRequester.sendWithRetry(ApiUrls.chargePackConfigUrl, map, new FirstChargeHandler(callback));
    }
}
