/*
 * Drives the end of a single-player round: startSingleGame records the end time and counters,
 * shows a loading dialog and submits the score, then, on the server's answer, shows a retry
 * dialog, a rank dialog or the balance view. The balance view's show listener calls
 * proceedToBalance, which either tries an interstitial ad first or shows the balance first. It
 * then posts a DelayedGameOver to the main-thread handler, and that runnable performs the other
 * half in showBalanceOrWait. The adPending flag and the handler are shared across these calls, and
 * cancelPending drops any posted step.
 */
package com.talvavia.snake.module.game.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.analytics.event.EventLogger;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.ad.AdManager2;
import com.talvavia.snake.module.game.GameHost;
import com.talvavia.snake.module.game.ui.GameOverADBufView;
import com.talvavia.snake.module.game.ui.SingleModeRankDialog;
import com.talvavia.snake.module.game.ui.gameover.OffSingleGameBalanceView;
import com.talvavia.snake.module.game.util.EndlessLimitModeStats;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.OffGameScoreHandler;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 游戏结束流程控制
 */
public class GameOverController {

    private GameHost game;

    /**
     * Bound to the main looper, so delayed steps run on the UI thread; cancelPending clears every
     * callback and message on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Written by scheduleBalance and showBalanceOrWait; when true, the delayed step waits
     * AdManager2's delay, otherwise it is posted with zero delay.
     */
    private boolean adPending = false;

    public GameOverController(GameHost game) {
        this.game = game;
    }

    private void showBalanceView(final int score, final boolean isInRank, OffGameScoreInfo scoreInfo) {
        // A null scoreInfo, as sent from the net-error dialog, is replaced with an empty object:
        // an empty rank and zero cup and length, so the view and the callback never get null.
        if (scoreInfo == null) {
            scoreInfo = new OffGameScoreInfo();
            scoreInfo.rank = "";
            scoreInfo.cup = 0;
            scoreInfo.recommendInfo = null;
            scoreInfo.total_len = 0;
        }

        OffSingleGameBalanceView.showBalance(game.getContext(), score, scoreInfo, GameOverCallback.create(this, isInRank, scoreInfo));
    }

    private void showRankDialog(final boolean isInRank, int score) {
        SingleModeRankDialog.show(game.getContext(), score, new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                ((GameActivity) game.activity).onGameStep(0);
            }
        }, new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                ((GameActivity) game.activity).exitGame();
            }
        });
    }

    /**
     * The first button falls back to the balance view without server data; the second restarts the
     * game with the values given here.
     */
    private void showRetryDialog(final boolean isInRank, final int score, final int gameType, final int tId, final int boostItemId, final int life) {
        SingleModeRankDialog.showNetError(game.getContext(), score, new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showBalanceView(score, isInRank, null);
            }
        }, new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                game.restart(score, gameType, tId, boostItemId, life);
            }
        });
    }

    private void scheduleBalance(final boolean isInRank, final OffGameScoreInfo scoreInfo) {
        // With the ad first, try the interstitial now and remember whether it started; the balance
        // then comes from the delayed step. For example, if the ad shows, adPending is true and
        // the step waits getDelay() ms; if it fails, the step runs at once.
        boolean beforeAd = AdManager2.getInstance().isAdBefore();
        if (beforeAd) {
            adPending = AdHelper.tryShowInsertAd(ContextUtil.getActivity(game.getContext()));
        } else {
            // 后插屏：先显示结算，延迟后再尝试播放插屏广告
            game.showBalance(isInRank, scoreInfo);
            // Forces the delay, so the ad attempt in showBalanceOrWait comes getDelay() ms after
            // the balance appears.
            adPending = true;
        }

        int delayTime = AdManager2.getInstance().getDelay();
        // beforeAd is passed as the runnable's first flag, so showBalanceOrWait performs the half
        // that was not done here.
        handler.postDelayed(DelayedGameOver.create(this, beforeAd, isInRank, scoreInfo), adPending ? delayTime : 0L);
    }

    final void proceedToBalance(boolean showAd, OffGameScoreInfo scoreInfo) {
        scheduleBalance(showAd, scoreInfo);
    }

    /**
     * Second half of scheduleBalance: if the ad came first, show the balance now; otherwise try
     * the interstitial and record whether it started.
     */
    void showBalanceOrWait(boolean beforeAd, final boolean isInRank, final OffGameScoreInfo scoreInfo) {
        if (beforeAd) {
            game.showBalance(isInRank, scoreInfo);
        } else {
            adPending = AdHelper.tryShowInsertAd(ContextUtil.getActivity(game.getContext()));
        }
    }

    public void startSingleGame(final Context context, final int score, final int tId, final int gameType, final int boostItemId, final int hpCount, final int knifeCount, final int boostItemCount) {
        // Computed before submitGameResult, which updates FriendRankCache through saveScore, so
        // the check sees the cache as it was before this round.
        final boolean isScoreNeedUpdate = FriendRankCache.needsScoreUpdate(score, gameType);

        // 记录游戏结束时间
        UserPrefs.getInstance().putLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_END_TIME", ServerTimeSync.currentServerTimeMillis());
        EndlessLimitModeStats.updateGameTime();
        EndlessLimitModeStats.incrementGameCount();

        final DialogManager dialog = new DialogManager();
        dialog.show(context, "", true);

        // 记录从 game over 到 balance 的消耗时间
        final AtomicLong startTime = new AtomicLong(System.currentTimeMillis());

        OfflineGameManager.submitGameResult(score, tId, gameType, boostItemId, hpCount, knifeCount, boostItemCount, new OffGameScoreHandler.OffGameScoreCallback() {

            // These flags belong to this one callback, so each submission decides its own path in
            // proceed.
            boolean loaded = false;
            boolean firstRank = false;

            @Override
            public void onLoaded(OffGameScoreInfo scoreInfo) {
                EventLogger.reportWithParam("GetSingleScoreTime", "Time",
                        String.valueOf(System.currentTimeMillis() - startTime.get()));

                dialog.dismiss();
                LoginUserStore.addColorfulBean(scoreInfo.colorfulBean);
                GameOverADBufView.clear();
                // A rank of "0" sends the player to the rank dialog instead of the balance view.
                if (scoreInfo.rank.equals("0"))
                    firstRank = true;
                loaded = true;
                proceed(scoreInfo);
            }

            @Override
            public void onError(String errMsg) {
                dialog.dismiss();
                proceed(null);
            }

            // Three outcomes: an error shows the retry dialog, rank "0" shows the rank dialog, and
            // anything else shows the balance view with the server's data.
            private void proceed(OffGameScoreInfo scoreInfo) {
                if (!loaded) {
                    showRetryDialog(isScoreNeedUpdate, score, tId, boostItemId, hpCount, boostItemCount);
                } else if (firstRank) {
                    showRankDialog(isScoreNeedUpdate, score);
                } else {
                    showBalanceView(score, isScoreNeedUpdate, scoreInfo);
                }
            }
        });
    }

    /**
     * Removes any DelayedGameOver still waiting on the handler, so neither the balance step nor
     * the ad step runs later.
     */
    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }
}
