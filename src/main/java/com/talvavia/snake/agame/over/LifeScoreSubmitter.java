/*
 * Sends a finished life-mode game to the server through ServerApi. On success it updates the
 * stored coins, the helmet count and the world and friend rank caches before passing the result to
 * the caller's callback. On either outcome the callback, when given, runs before the recorded
 * revive IDs are cleared.
 */
package com.talvavia.snake.agame.over;

import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.cache.user.LifeWorldRankCache;
import com.talvavia.snake.model.entity.game.OffGameScoreInfoLife;
import com.talvavia.snake.module.game.logic.ReviveHelper;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.LifeScoreHandler;

public class LifeScoreSubmitter {
    public static void submitLifeScore(final int length, final int killCount, final int score,
                                       final int comboMax, final int comboExtra, int appleReliveCount, int adReliveCount, final int addGoldCoin,
                                       final int skinId, final int useHelmet, final int aliveTime,
                                       final int playType, final LifeScoreHandler.LifeScoreCallback listener) {
        // Arguments follow ServerApi's order, which differs from this method's parameter order,
        // e.g. skinId comes before killCount; keep them aligned when editing.
        ServerApi.reportGameOver(8, skinId, killCount, length, score, comboMax,
                comboExtra, appleReliveCount, adReliveCount, addGoldCoin, useHelmet, aliveTime, playType, new LifeScoreHandler.LifeScoreCallback() {
                    @Override
                    public void onLoaded(OffGameScoreInfoLife info) {
                        // Store updates happen before the listener, so code in the callback reads
                        // the server's totals.
                        LoginUserStore.setGoldCoin(info.remain_gold_coin);
                        LoginUserStore.setItemCount(20005, info.remain_helmet); // 更新当前使用的头盔数量

                        // 更新世界排名
                        LifeWorldRankCache.getInstance().updateBest(score);
                        // 同步好友排名
                        FriendRankCache.getInstance().updateScoreAndRefresh(score, 8);
                        if(listener != null) {
                            listener.onLoaded(info);
                        }

                        // Cleared after the listener on both paths, and also when listener is
                        // null.
                        ReviveHelper.clearRevivedIds(8);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if(listener != null) {
                            listener.onError(errorMsg);
                        }

                        ReviveHelper.clearRevivedIds(8);
                    }
                });
    }
}
