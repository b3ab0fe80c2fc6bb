/*
 * Requests skin-level rewards: type, skin_id and level are sent as decimal strings to
 * firstChargeRewardUrl, and RewardListHandler passes the reply to a RewardArrayCallback.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;

import java.util.HashMap;

public class SkinLevelApi {
    /**
     * 获取皮肤等级奖励
     */
    public static void fetchSkinLevel(int type, int skinId, int level, RewardListHandler.RewardArrayCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("skin_id", String.valueOf(skinId));
        map.put("level", String.valueOf(level));

        HttpRequester.sendWithRetry(ApiUrls.firstChargeRewardUrl, map, new RewardListHandler(callback));
    }
}
