package com.talvavia.snake.module.game;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.module.game.logic.GameOverController;

/**
 * The game screen as the game-over flow sees it: the activity, a retry of the score submission and
 * the balance once it is on screen.
 */
public class GameHost {

    public Activity activity;

    private final GameOverController controller;
    private boolean balanceShown = false;
    private boolean inRank = false;
    private OffGameScoreInfo scoreInfo;

    public GameHost(Activity activity) {
        this.activity = activity;
        this.controller = new GameOverController(this);
    }

    public Context getContext() {
        return activity;
    }

    public GameOverController getController() {
        return controller;
    }

    /**
     * Sends the result again, with the values the network-error dialog hands back (score, then the
     * kill count, skin, game time and destroyed length in its order).
     */
    public void restart(int score, int kills, int skinId, int gameTime, int destroyLength) {
        controller.startSingleGame(activity, score, kills, GameTimeFormatter.getGameMode(), skinId, gameTime, 0,
                destroyLength);
    }

    /**
     * The balance of this game is on screen.
     */
    public void showBalance(boolean isInRank, OffGameScoreInfo scoreInfo) {
        this.balanceShown = true;
        this.inRank = isInRank;
        this.scoreInfo = scoreInfo;
    }

    public boolean isBalanceShown() {
        return balanceShown;
    }

    public boolean isInRank() {
        return inRank;
    }

    public OffGameScoreInfo getScoreInfo() {
        return scoreInfo;
    }
}
