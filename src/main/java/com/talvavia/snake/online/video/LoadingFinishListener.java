/*
 * Adapts ChampionRaceLoadingView's exit callback to the game activity. When the loading view
 * reports exit, the activity's exitGame runs on whatever thread calls onExit.
 */
package com.talvavia.snake.online.video;

import com.talvavia.snake.module.championsrace.widgets.ChampionRaceLoadingView;

final class LoadingFinishListener implements ChampionRaceLoadingView.ExitCallback {
    private final WGameActivity activity;

    private LoadingFinishListener(WGameActivity wGameActivity) {
        this.activity = wGameActivity;
    }

    public static ChampionRaceLoadingView.ExitCallback create(WGameActivity wGameActivity) {
        return new LoadingFinishListener(wGameActivity);
    }

    @Override
    public void onExit() {
        this.activity.exitGame();
    }
}
