/*
 * Sends a chip exchange request: chip_id and num go as decimal strings to ApiUrls.sellChipV2Url,
 * and RewardCountHandler reports the result to the caller's callback.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;

import java.util.HashMap;

public class ChipApi {

    public static void exchangeChip(int chipId, int num, RewardCountHandler.RewardCountCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("chip_id", String.valueOf(chipId));
        params.put("num", String.valueOf(num));
        HttpRequester.sendWithRetry(ApiUrls.sellChipV2Url, params, new RewardCountHandler(callback));
    }

}
