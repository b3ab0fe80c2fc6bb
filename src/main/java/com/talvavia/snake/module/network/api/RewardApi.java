/*
 * Sends reward requests. Buying an item returns the granted rewards through RewardListHandler as
 * an ArrayList, and fetching the reward list goes through CardBagHandler.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.handler.reward.CardBagHandler;
import com.talvavia.snake.module.network.handler.reward.RewardListHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class RewardApi {
    public static void buyItem(int itemId, int currencyType, int num, BaseHandler.ResultCallback<ArrayList<RewardInfo>> callback) {
        HashMap<String, String> map = new HashMap<>();
        // All three ints are sent as decimal strings under item_id, currency_type and num to
        // drawCardUrl.
        map.put("item_id", itemId + "");
        map.put("currency_type", currencyType + "");
        map.put("num", num + "");

        HttpRequester.sendWithRetry(ApiUrls.drawCardUrl, map, new RewardListHandler(callback));
    }

    public static void fetchRewardList(BaseHandler.ResultCallback callback) {
        // Uses HttpRequester.sendSimple with no parameter map, unlike every other call here. The
        // ResultCallback is raw, so its result type is not checked at compile time.
        HttpRequester.sendSimple(ApiUrls.drawCardStateUrl, new CardBagHandler(callback));
    }
}
