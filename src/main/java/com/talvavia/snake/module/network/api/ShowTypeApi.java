/*
 * Sends show_type as decimal text to ApiUrls.adCoinRewardUrl, and RewardCallback reports the
 * reward reply to the caller's listener.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.api.ad.RewardCallback;

import java.util.HashMap;

public class ShowTypeApi {
    public static void loadByShowType(int showType, RewardCallback.RewardListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("show_type", String.valueOf(showType));

        HttpRequester.sendWithRetry(ApiUrls.adCoinRewardUrl, params, new RewardCallback(listener));
    }
}
