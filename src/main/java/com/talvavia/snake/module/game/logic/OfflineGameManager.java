/*
 * Submits an offline round's score to the server and keeps local score state in step with it. The
 * friend rank cache and the personal best are updated at once; when the server replies, the cached
 * user score is refreshed when needed and the revived-id list for the mode is cleared. Also tracks
 * a daily play counter for guests and holds a process-wide singleton with a shared
 * string-to-integer cache.
 */
package com.talvavia.snake.module.game.logic;

import com.talvavia.snake.helper.media.PopupFlags;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.OffGameScoreHandler;

import java.util.Calendar;
import java.util.HashMap;

public class OfflineGameManager {

    /**
     * Shared through the singleton; clearCache empties it.
     */
    public HashMap<String, Integer> cache = new HashMap<String, Integer>();

    /**
     * Guests only: when the stored date differs from today's day of year, the play count goes up
     * by one and limitReached is set once it reaches 3, so counts 1 and 2 leave it false and 3
     * sets it true. A matching date clears the flag.
     */
    public static void checkVisitorPlayLimit() {
        if (LoginUserStore.isGuestLogin()) {
            int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            int keyDate = UserPrefs.getInstance().getInt("visitor_play_date", 0);
            if (keyDate != dayOfYear) {
                int localNum = UserPrefs.getInstance().getInt("visitor_today_play_num", 0);
                localNum++;
                UserPrefs.getInstance().putInt("visitor_today_play_num", localNum);
                if (localNum < 3)
                    PopupFlags.limitReached = false;
                else
                    PopupFlags.limitReached = true;
            } else {
                PopupFlags.limitReached = false;
            }
        }
    }

    public void clearCache() {
        cache.clear();
    }

    private static class SingletonHolder {
        private static final OfflineGameManager INSTANCE = new OfflineGameManager();
    }

    public static OfflineGameManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * saveScore runs right after the request is sent, not after the reply, so local scores update
     * even when the server call fails. Revived ids are cleared on both paths, and the caller's
     * callback may be null.
     */
    public static void submitGameResult(final int score, int mode, final int gameType, int tid, int hpCount, int knifeCount, int boostItemCount, OffGameScoreHandler.OffGameScoreCallback callback) {
        ServerApi.reportGameSettle(mode, score, gameType, tid, hpCount, knifeCount, boostItemCount,
                new OffGameScoreHandler.OffGameScoreCallback() {
                    @Override
                    public void onLoaded(OffGameScoreInfo scoreInfo) {
                        resetUserScoreInfo(score, gameType);
                        ReviveHelper.clearRevivedIds(gameType);
                        if (callback != null) {
                            callback.onLoaded(scoreInfo);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        ReviveHelper.clearRevivedIds(gameType);
                        if (callback != null) {
                            callback.onError(errMsg);
                        }
                    }
                });
        saveScore(score, gameType);
    }

    /**
     * Only for gameType 1: if no score is cached for the current user, or this length beats the
     * cached end_len, the cache time is cleared and the max score is fetched again.
     */
    private static void resetUserScoreInfo(int endLen, int gameType) {
        if (gameType == 1) {
            UserScoreInfo scoreInfo = FriendRankCache.getInstance().getUserScore(LoginUserStore.getUid());
            if (scoreInfo == null || endLen > scoreInfo.end_len) {
                FriendRankCache.getInstance().clearUserScoreCacheTime();
                OnlineBetaManager.getInstance().fetchMaxScore();
            }
        }
    }

    /**
     * gameModel 2 updates rank slot 2; every other value, including 8, goes to slot 1 and also
     * updates the personal best.
     */
    private static void saveScore(int score, int gameModel) {
        if (gameModel == 2) {
            FriendRankCache.getInstance().updateScoreAndRefresh(score, 2);
        } else {
            FriendRankCache.getInstance().updateScoreAndRefresh(score, 1);
            // 更新个人最高分
            OnlineBetaManager.getInstance().updateMaxScore(score);
        }
    }

}
