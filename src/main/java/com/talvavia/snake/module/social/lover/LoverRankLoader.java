/*
 * Gives the presenter a non-forced load of the lover ranking, served from LoverRankCache while
 * fresh and otherwise from the server.
 */
package com.talvavia.snake.module.social.lover;

import com.talvavia.snake.model.entity.social.rank.RankLoverEntity;
import com.talvavia.snake.module.network.api.BaseHandler;

public class LoverRankLoader {

    /**
     * 加载恩爱榜
     */
    public void loadRankList(final BaseHandler.ResultCallback<RankLoverEntity> callback) {
        LoverRankCache.getInstance().fetchRankList(false, callback);
    }
}
