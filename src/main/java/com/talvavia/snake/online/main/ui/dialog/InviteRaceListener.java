/*
 * Bridges ChampionRaceManager's enter-race callback to a stored Runnable: create wraps the
 * Runnable, and when the enter-race info arrives, onEnterRaceInfo passes both to
 * InviteDialogView.runCallback.
 */
package com.talvavia.snake.online.main.ui.dialog;

import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;

/**
 * InviteRaceListener 邀请竞赛入场信息回调
 *
 */
final class InviteRaceListener implements ChampionRaceManager.EnterRaceCallback {

    /**
     * Captured once at construction and forwarded unchanged on every callback.
     */
    private final Runnable callback;

    private InviteRaceListener(Runnable callback) {
        this.callback = callback;
    }

    /**
     * 工厂方法创建监听器
     *
     * @param callback 回调任务
     * @return 监听器实例
     */
    public static ChampionRaceManager.EnterRaceCallback create(Runnable callback) {
        return new InviteRaceListener(callback);
    }

    @Override
    public void onEnterRaceInfo(ChampionEnterRaceInfo info) {
        InviteDialogView.runCallback(callback, info);
    }
}
