/*
 * Process-wide singleton that keeps the last video result from ChampionHttpApi.loadVideoResult and
 * answers repeat requests from it for up to 30 seconds. Callers go through fetchVideoResults and
 * read getCachedResult afterwards.
 */
package com.talvavia.snake.module.championsrace.racemain.video;

import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionVideoResultModel;
import com.talvavia.snake.module.network.api.ChampionHttpApi;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * 视频缓存
 */
public class ChampionVideoCache {
    private ChampionVideoResultModel cachedResult;
    public long lastFetchTime;

    /**
     * The holder class creates the instance lazily on the first getInstance call, and class
     * loading guarantees a single instance.
     */
    private static class InstanceHolder {
        static final ChampionVideoCache INSTANCE = new ChampionVideoCache();
    }

    public static ChampionVideoCache getInstance() {
        return ChampionVideoCache.InstanceHolder.INSTANCE;
    }

    public void fetchVideoResults(BaseHandler.ResultCallback<ChampionVideoResultModel> callback) {
        // Example: after a fetch at 100000 ms, a call at 125000 ms gets the cached result with an
        // empty message, while a call at 131000 ms goes to the network.
        if (cachedResult != null && System.currentTimeMillis() - lastFetchTime <= 30 * 1000) {
            if (callback != null) {
                callback.onSuccess(cachedResult, "");
            }
            return;
        }
        // The timestamp is set when the request starts, not when it succeeds. An error leaves any
        // earlier cachedResult in place.
        lastFetchTime = System.currentTimeMillis();
        ChampionHttpApi.loadVideoResult(new BaseHandler.ResultCallback<ChampionVideoResultModel>() {
            @Override
            public void onSuccess(ChampionVideoResultModel model, String msg) {
                // A success replaces the cache even when model is null, and later calls then treat
                // the cache as empty.
                cachedResult = model;
                if (callback != null) {
                    callback.onSuccess(cachedResult, msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }

    public ChampionVideoResultModel getCachedResult() {
        return cachedResult;
    }
}
