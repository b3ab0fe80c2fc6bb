/*
 * Keeps one shared copy of the champion game state and compares squad or user rows column by
 * column for ranking. loadGameState answers from the stored state while the last fetch started
 * under 30 seconds ago. Otherwise it requests the state over the network and replaces the stored
 * copy on success. compareByColumn uses extractValues to turn either row type into a float array,
 * so one comparison serves both tables.
 */
package com.talvavia.snake.module.championsrace.racemain.data;

import com.talvavia.snake.model.entity.activity.champion.championdata.ChampionGameStateModel;
import com.talvavia.snake.model.entity.activity.champion.championdata.ChampionSquadDataModel;
import com.talvavia.snake.model.entity.activity.champion.championdata.ChampionUserDataModel;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.ChampionHttpApi;

public class ChampionDataManager {

    /**
     * The JVM creates INSTANCE when this holder class is first initialised, on the first
     * getInstance call, and class initialisation is thread-safe.
     */
    private static class InstanceHolder {
        static final ChampionDataManager INSTANCE = new ChampionDataManager();
    }

    public static ChampionDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ChampionGameStateModel gameState = new ChampionGameStateModel();
    public long lastFetchTime = 0;
    private static final long CACHE_TIME = 30000;

    /**
     * Squad rows give five columns (winCount, winRate, kill, avgKill, avgEat) and user rows give
     * four (mvp, kill, avgKill, avgEat). These indices are the sort column numbers the rank view
     * uses. Any other type yields null.
     */
    private float[] extractValues(Object obj) {
        float[] values = null;
        if (obj instanceof ChampionSquadDataModel) {
            ChampionSquadDataModel s = (ChampionSquadDataModel) obj;
            values = new float[]{s.winCount, s.winRate, s.kill, s.avgKill, s.avgEat};
        } else if (obj instanceof ChampionUserDataModel) {
            ChampionUserDataModel u = (ChampionUserDataModel) obj;
            values = new float[]{u.mvp, u.kill, u.avgKill, u.avgEat};
        }
        return values;
    }

    //按列降序比较，相同时依次比较后面的列，到首选列后再从第0列比较
    public int compareByColumn(int sortCol, Object o1, Object o2, int preferredCol) {
        // Larger values sort first. On a tie at the first column, comparison restarts at column 0
        // with no preferred column and then walks rightward. Example: sortCol 2 tied goes to
        // columns 0, 1, 2, 3, 4 until one differs.
        float[] v1 = extractValues(o1);
        float[] v2 = extractValues(o2);
        // If either object is not a squad or user model, the result is 1 whatever the order.
        if (v1 == null || v2 == null) {
            return 1;
        }
        // Every remaining column tied, so the rows count as equal.
        if (sortCol == v1.length) {
            return 0;
        }
        if (v1[sortCol] == v2[sortCol]) {
            if (sortCol == preferredCol) {
                return compareByColumn(0, o1, o2, -1);
            }
            return compareByColumn(sortCol + 1, o1, o2, preferredCol);
        }
        return v1[sortCol] < v2[sortCol] ? 1 : -1;
    }

    public void loadGameState(final BaseHandler.ResultCallback<ChampionGameStateModel> callback) {
        // A 30000 ms window measured from the start of the last request. A call at 29 s returns
        // the stored state, and one at 31 s fetches again.
        if (gameState != null && System.currentTimeMillis() - lastFetchTime <= CACHE_TIME) {
            if (callback != null) {
                callback.onSuccess(gameState, "");
            }
            return;
        }
        // The time is stamped before the request is sent. A failed request still opens the window,
        // and calls within it get the existing state.
        lastFetchTime = System.currentTimeMillis();
        ChampionHttpApi.loadGameState(new BaseHandler.ResultCallback<ChampionGameStateModel>() {
            @Override
            public void onSuccess(ChampionGameStateModel model, String msg) {
                // Only a successful response replaces the shared state, which the rank view then
                // sorts in place.
                gameState = model;
                if (callback != null) {
                    callback.onSuccess(model, msg);
                }
            }

            @Override
            public void onError(String err) {
                if (callback != null) {
                    callback.onError(err);
                }
            }
        });
    }
}
