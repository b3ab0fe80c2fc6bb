/*
 * Shows the game-over view with its transition animation and sets the scene changer to half alpha.
 * start posts a task that turns the tutorial AI off and calls finish(false). stop cancels every
 * task still queued on the controller and marks the activity ready.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.view.View;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;

/**
 * 显示结束视图的步骤
 */
public class SceneHideStep extends TutorialStep {

    /**
     * 构造函数
     *
     * @param gameView 对应的view
     */
    public SceneHideStep(ALifeTutorialView gameView) {
        super(gameView);
        this.setDuration(3200);
    }

    protected void continueStep() {
        this.getTutorialMode().aiEnabled = false;
    }

    @Override
    protected void setDuration(int duration) {
        this.durationMs = duration;
    }

    @Override
    public void start() {
        this.view.gameOverView.setVisibility(View.VISIBLE);
        this.view.gameOverView.startTransitAnimation();

        this.view.sceneChanger.setAlpha(0.5f);
        // 注册一个任务
        this.controller.post(() -> continueStep());

        this.finish(false);
    }

    @Override
    public void stop() {
        super.stop();

        // 取消所有任务
        this.controller.cancelAll();
        // Readiness is set only after the controller's tasks are cancelled.
        this.activity.setReady(true);
    }
}
