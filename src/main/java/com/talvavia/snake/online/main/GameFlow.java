/*
 * Drives the online match screens through each stage of a game: matching, loading, PK display,
 * relive, result and return to the menu. Each stage method reads the shared static
 * GameState.matchInfo to choose between rob-coin, team, clan and plain modes. It then shows or
 * hides overlays through GameFragments, dismisses dialogs through GameDialogUtil and
 * InviteDialogManager, and stops or restarts looped music through the MusicPlayer. Two steps are
 * deferred: start posts RestartTask to run refreshUi later, and prepareResult posts ResumeTask to
 * run resumeGame later.
 */
package com.talvavia.snake.online.main;

import com.talvavia.snake.helper.analytics.UmengTracker;
import com.talvavia.snake.helper.media.MusicPlayer;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.misc.RobCoinManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.data.CounterInfo;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.GameLogic;
import com.talvavia.snake.online.main.ui.OGameKillView;
import com.talvavia.snake.online.main.ui.dialog.GameDialogUtil;
import com.talvavia.snake.online.main.ui.dialog.InviteDialogManager;

/**
 * 游戏流程，处理游戏进度中的各种情况
 */
public class GameFlow {

    private OGameActivity activity;
    private GameDialogUtil dialogController;
    private InviteDialogManager tipController;
    GameFragments fragments;
    /**
     * Music player shared with the caller; it is stopped when a round ends and restarted in
     * resumeGame.
     */
    public MusicPlayer gameData;

    public GameFlow(OGameActivity activity, GameFragments fragments, MusicPlayer gameData) {
        this.activity = activity;
        // Both dialog helpers are built here from the same activity, so they live as long as this
        // flow.
        this.dialogController = new GameDialogUtil(activity, fragments);
        tipController = new InviteDialogManager(activity);
        this.fragments = fragments;
        this.gameData = gameData;
    }

    /**
     * Run by RestartTask 2300 ms after start in clan mode; it replaces the clan match screen with
     * the PK screen.
     */
    final void refreshUi() {
        fragments.hideClanMatch();
        fragments.showPk();
    }

    public void start() {
        // 加载排名
        if (GameState.matchInfo.isRobCoinMode() && RobCoinManager.getInstance().isRankEmpty()) {
            RobCoinManager.getInstance().initFromPrefs();
        }

        // Pending invite tips are cleared before any match overlay appears.
        tipController.dismissAll();

        fragments.hideMatch();

        if (GameState.matchInfo.isRobCoinMode()) {
            LoginUserStore.setHappyStatDone();
            // hideRobCoin drops the rob-coin fragment, so it is rebuilt here in non-bot mode
            // before its match flow starts.
            if (this.fragments.getRobCoin() == null) {
                this.fragments.showRobCoin(false);
            }
            this.fragments.getRobCoin().startMatchFlow();
        } else {
            if (GameState.matchInfo.isTeamMode()) {
                fragments.showTeamMatchReady();
            } else {
                fragments.showLoading();
            }
        }

        // 重置计分板数据
        fragments.gameView.gameInfoView.updateRank((SnakeState[]) null);
        // The casts pick the overloads that take an array and a single state, passing null to
        // clear the rank list and the rob-coin profits.
        fragments.gameView.gameInfoView.updateRobcoinProfits((SnakeState) null);
        fragments.gameView.gameInfoView.applyModeVisibility();

        // Group games return here, so neither the delayed clan refresh nor the PK screen is
        // triggered.
        if (GameState.isGroupGaming()) {
            return;
        }

        if (GameState.matchInfo.isClanMode()) {
            MainThreadExecutor.postDelayed(RestartTask.newInstance(this), 2300);
        } else {
            this.fragments.showPk();
        }
    }

    public void onTouch(float x, float y) {
        fragments.gameView.gameInfoView.updateMapPosition(x, y);// 计算触摸
    }

    public void onGameStart(int gameType) {
        dialogController.dismissAfterDeath();
        // The music is stopped before the one-shot sound 17 plays, so the two do not overlap.
        gameData.stop();
        SoundEffectManager.getBattleInstance().playSoundOnce(17);
        // The last argument is 1 here and in startMatch, and 0 in showRobCoin.
        UmengTracker.trackHistoryCount(activity, GameLogic.historyFrameCount, GameLogic.invalidActionCount, 1);// 记录移动帧数
        fragments.showOver(gameType);
    }

    /**
     * 显示匹配
     */
    public void showMatch(int gameMax, int mask, boolean determined) {
        // mask and determined become the fragment's gameCount and finished arguments; the other
        // overlays and all dialogs are then cleared, so only the match screen remains.
        fragments.showMatch(gameMax, mask, determined);
        fragments.hideLoading();
        fragments.hideOver();
        fragments.hideRobCoin();
        dialogController.dismissAll();
    }

    /**
     * 初始化玩家数据
     */
    public void setPlayerItem(int index, SnakeState snakeState) {
        fragments.gameView.gameInfoView.showSignal(index, snakeState);
    }

    public void setGameMode(int gameMode, boolean isBot) {
        GameState.matchInfo.gameMode = gameMode;
        fragments.showRobCoin(isBot);
    }

    public void setTime(long time) {
        this.fragments.gameView.gameInfoView.setNetLatency(time);
    }

    public void showTip(CounterInfo info) {
        tipController.inviteUser(info);
    }

    public void showRewardTip(SnakeState snakeState, String reward,
                              double value) {
        // GameState.retryCount is set to 2 before the same relive display that showEvent gives.
        GameState.retryCount = 2;
        showEvent(snakeState, reward, value);
    }

    public void setKillListener(OGameKillView.KillEvent listener) {
        this.fragments.gameView.gameInfoView.setKillListener(listener);
    }

    public void showToast(String content) {
        dialogController.showNotice(content);
    }

    public void backToMenu() {
        // 加载排名
        if (GameState.matchInfo.isRobCoinMode() && RobCoinManager.getInstance().isRankEmpty()) {
            RobCoinManager.getInstance().initFromPrefs();
        }

        tipController.dismissAll();
        fragments.hideLoading();
        if (GameState.matchInfo.isRobCoinMode()) {
            // In rob-coin mode this expects the rob-coin fragment to exist, because getRobCoin()
            // is dereferenced without a null check.
            fragments.getRobCoin().showMatch();
        } else {
            if (GameState.matchInfo.isTeamMode()) {
                fragments.showTeamMatch();
            } else {
                dialogController.showMatching();
            }
        }
    }

    public void showDialog(int type) {
        dialogController.showTimeOut(type);
    }

    public void showEvent(SnakeState snakeState, String rewardImage,
                          double rewardCoin) {
        // Rob-coin mode shows relive inside the in-game info view; every other mode uses a dialog.
        // stopGame hides whichever of the two was used.
        if (GameState.matchInfo.isRobCoinMode()) {
            fragments.gameView.gameInfoView.robcoinReliveView.onKilled(snakeState);
            fragments.gameView.gameInfoView.showRelive();
        } else {
            dialogController.showRelive(snakeState, rewardImage, rewardCoin);
        }
    }

    public void prepareResult() {
        tipController.dismissAll();
        fragments.hideLoading();
        fragments.hideTeamMatch();
        fragments.hideOver();
        fragments.hideRobCoin();
        fragments.hideMatch();
        fragments.hidePk();
        // The music decision waits 200 ms after every overlay has been removed.
        fragments.gameView.postDelayed(ResumeTask.newInstance(this), 200);
    }

    public void resumeGame() {
        // Music restarts only once GameState.finished is set. In non-rob-coin modes, if track 5 is
        // the current id it keeps playing instead of being replaced by track 1.
        if (GameState.finished) {
            if (GameState.matchInfo.isRobCoinMode()) {
                gameData.playLooped(3, true);
            } else {
                if (gameData.currentId != 5) {
                    gameData.playLooped(1, true);
                }
            }
        }
    }

    public void dismissMatch() {
        fragments.hideTeamMatch();
        dialogController.dismissMatching();
    }

    public void stopGame() {
        if (GameState.matchInfo.isRobCoinMode()) {
            fragments.gameView.gameInfoView.hideRelive();
        } else {
            dialogController.dismissRelive();
        }
    }

    public void showRobCoin() {
        dialogController.dismissAfterRevive();
        gameData.stop();
        SoundEffectManager.getBattleInstance().playSoundOnce(17);
        UmengTracker.trackHistoryCount(activity, GameLogic.historyFrameCount, GameLogic.invalidActionCount, 0);// 记录移动帧数
        // Unlike onGameStart, the result screen is prepared for rob-coin statistics instead of for
        // a game type.
        fragments.showOverWithStats();
    }

    public void startMatch() {
        fragments.hideMatch();
        dialogController.dismissAfterDeath();
        gameData.stop();
        UmengTracker.trackHistoryCount(activity, GameLogic.historyFrameCount, GameLogic.invalidActionCount, 1);// 记录移动帧数
        // No sound plays here, and an existing result fragment is reused unchanged.
        fragments.getOrCreateOver();
    }

    public void showSpecialOver() {
        dialogController.dismissAfterLeave();
        gameData.stop();
        SoundEffectManager.getBattleInstance().playSoundOnce(17);
        fragments.showOverAnimated();
    }

    public void showOverDialogs() {
        dialogController.dismissWait();
        dialogController.dismissTimeOut();
    }

    public void hideDialog() {
        dialogController.dismissAll();
    }

    public boolean isMatchStarted() {
        // True only in clan mode while the match fragment exists.
        return GameState.matchInfo.isClanMode()
                && this.fragments.isMatchShowing();
    }

    public boolean canEnterGame() {
        // popTop is always called first. If it returns true, or a restart is in progress, entry is
        // allowed at once. Otherwise entry is refused while a match screen is up or a round
        // exists; if neither holds, the match screen is opened for the current game mode and entry
        // is allowed.
        if (this.fragments.getFragmentManager().popTop()
                || GameState.isRestarting()) {
            return true;
        }
        if (fragments.isMatchShowing() || GameState.matchInfo.hasRound()) {
            return false;
        }
        showMatch(GameState.matchInfo.gameMode, 0, false);
        return true;
    }

}
