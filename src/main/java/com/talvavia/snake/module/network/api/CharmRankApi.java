/*
 * Two leaderboard requests. A paged fame list goes through HttpRequester.sendWithRetry with count
 * and offset, and the daily charm rank is fetched with HttpRequester.sendSimple and no fields.
 * Each request wraps the callback in a model-building handler.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankServerModel;
import com.talvavia.snake.model.entity.social.charmRank.FameListServerModel;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.net.handler.charmrank.CharmRankHandler;
import com.talvavia.snake.module.net.handler.charmrank.FameListHandler;

import java.util.HashMap;

public class CharmRankApi {

    public static void loadFameList(int count, long offset, BaseHandler.ResultCallback<FameListServerModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The paging values go as decimal text, so count 20 and offset 40 send "20" and "40".
        params.put("count", String.valueOf(count));
        params.put("offset", String.valueOf(offset));
        HttpRequester.sendWithRetry(ApiUrls.historyCharmTopListUrl, params, new FameListHandler(callback));
    }

    public static void loadCharmRank(BaseHandler.ResultCallback<CharmRankServerModel> callback) {
        HttpRequester.sendSimple(ApiUrls.dailyCharmListUrl, new CharmRankHandler(callback));
    }

}
