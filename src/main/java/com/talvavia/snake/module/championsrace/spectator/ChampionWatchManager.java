/*
 * Holds the last championship watch result in a singleton, which the holder class creates on the
 * first getInstance. requestWatchResult loads the result over HTTP, stores it on success and
 * passes it on to the caller. The step helpers sort race steps into group and final.
 */
package com.talvavia.snake.module.championsrace.spectator;

import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionWatchResultModel;
import com.talvavia.snake.module.network.api.ChampionHttpApi;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * 冠军赛观战数据manager类
 */

public class ChampionWatchManager {

    private ChampionWatchResultModel watchResult;

    private static class SingletonHolder {
        static final ChampionWatchManager INSTANCE = new ChampionWatchManager();
    }

    public static ChampionWatchManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void requestWatchResult(final BaseHandler.ResultCallback<ChampionWatchResultModel> callback) {
        ChampionHttpApi.loadWatchResult(new BaseHandler.ResultCallback<ChampionWatchResultModel>() {
            @Override
            public void onSuccess(ChampionWatchResultModel result,String msg) {
                // The stored result is the same object handed to the callback, so changes made
                // through getWatchResult reach views built from it.
                watchResult = result;
                if (callback != null) {
                    callback.onSuccess(result,msg);
                }
            }

            @Override
            public void onError(String msg) {
                // On error the earlier stored result stays as it was.
                if(callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    /**
     * Steps 1 to 4 count as group steps. Only step 8 counts as the final, in isFinalStep.
     */
    public boolean isGroupStep(int step) {
        return step == 1
                || step == 2
                || step == 3
                || step == 4;
    }

    public ChampionWatchResultModel getWatchResult() {
        return watchResult;
    }

    public boolean isFinalStep(int step) {
        return step == 8;
    }
}
