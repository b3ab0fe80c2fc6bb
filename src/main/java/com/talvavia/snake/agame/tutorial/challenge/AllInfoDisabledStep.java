/*
 * Puts the tutorial screen into a bare state: start hides the game-over view, turns off every
 * counter in the info panel, both skill buttons and their clicks, and the floating effect of the
 * force view. It then resets the controller and calls finish(false) straight away. The constructor
 * sets a zero duration through this class's own setDuration override, which writes durationMs
 * directly.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.view.View;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialExpressiveForceView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialGameInfoView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialOperateSkillView;

/**
 * 所有内容都禁用的步骤
 */
public class AllInfoDisabledStep extends TutorialStep {

    /**
     * 构造函数
     *
     * @param gameView 对应的view
     */
    public AllInfoDisabledStep(ALifeTutorialView gameView) {
        super(gameView);
        this.setDuration(0);
    }


    @Override
    protected void setDuration(int duration) {
        this.durationMs = duration;
    }

    @Override
    public void start() {
        this.view.gameOverView.setVisibility(View.GONE);

        // The casts assume gameView holds the tutorial subclasses of its info, skill and force
        // views; any other type throws ClassCastException here.
        ALifeTutorialGameInfoView gameInfoView = (ALifeTutorialGameInfoView) this.gameView.infoView;

        // 禁用金币、连击、击杀数、分数、存活时间
        gameInfoView.setEnableCoin(false);
        gameInfoView.setEnableCombo(false);
        gameInfoView.setEnableKillNum(false);
        gameInfoView.setEnableScore(false);
        gameInfoView.setEnableAliveTime(false);

        // 禁用技能按钮
        ALifeTutorialOperateSkillView operateSkillView = (ALifeTutorialOperateSkillView) this.gameView.skillView;
        operateSkillView.setEnableMainSkill(false);
        operateSkillView.setEnableViceSkill(false);
        operateSkillView.setCanClickMainSkill(false);
        operateSkillView.setCanClickViceSkill(false);

        // 关闭特效
        ((ALifeTutorialExpressiveForceView) this.gameView.forceView).setEnableFlotage(false);

        // The reset comes after all view changes and before finish.
        this.controller.reset();
        this.finish(false);
    }
}
