/*
 * Lets the player fire the now-charged skill. start shows the title, points the indicator at the
 * centre of the main skill button, calls showTitle, and posts stopSnake and then enableInput,
 * which turns the AI off. stopSnake tops the active enemies up to two, zeroes their skill energy
 * and moves their heads to (0.2, -0.2) and (-0.2, -0.2), then uses postToUi to run hideTitleView,
 * which fills the button's fury and makes it clickable. A hit finishes the step with false and
 * stops the indicator, as stop also does.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.RenderedEntity;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.mode.TutorialItemFactory;
import com.talvavia.snake.agame.tutorial.mode.TutorialSnake;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialOperateSkillView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.media.SoundEffectManager;

/**
 * 技能充能完毕
 */
public class SkillReadyStep extends TutorialStep {

    /**
     * 构造函数
     *
     * @param gameView 对应的view
     */
    public SkillReadyStep(ALifeTutorialView gameView) {
        super(gameView);
        this.setDuration(6000);
    }

    /**
     * 确保有两个敌人, 并把它们移到玩家附近的指定位置
     */
    final void stopSnake() {
        TutorialItemFactory itemFactory = (TutorialItemFactory) (this.getTutorialMode().world);
        // Spawns only the shortfall: zero active asks for 2, one active asks for 1; max with 0
        // keeps the count from going negative.
        if (itemFactory.activeItems.size() < 2) {
            itemFactory.spawnItems(1, Math.max(2 - itemFactory.activeItems.size(), 0));
        }
        // get(0) and get(1) below need two active items.
        Snake targetSnake = itemFactory.activeItems.get(0);

        RenderedEntity headPos = targetSnake.movement.head();
        targetSnake.skill.energy = 0;
        // The offset is target minus current head: a head at (0.5, 0.1) moves by (-0.3, -0.3) and
        // lands at (0.2, -0.2); the second enemy is placed the same way at x = -0.2.
        targetSnake.movement.translate(0.2 - headPos.posX, -0.2 - headPos.posY);

        Snake targetSnake2 = itemFactory.activeItems.get(1);
        RenderedEntity headPos2 = targetSnake2.movement.head();
        targetSnake2.skill.energy = 0;
        targetSnake2.movement.translate(-0.2 - headPos2.posX, -0.2 - headPos2.posY);

        // The button changes go through postToUi, while the world changes above run inside a
        // controller post.
        this.controller.postToUi(() -> hideTitleView());
    }

    /**
     * 充满技能并允许点击技能按钮
     */
    final void hideTitleView() {
        ALifeTutorialOperateSkillView operateSkillView = (ALifeTutorialOperateSkillView) this.gameView.skillView;
        // Fury is filled before clicks on the main skill are allowed.
        operateSkillView.mainSkillBtn.fillFury();
        operateSkillView.setCanClickMainSkill(true);
    }

    final void enableInput() {
        // Switches the tutorial AI off, from the task posted in start.
        this.getTutorialMode().aiEnabled = false;
    }

    @Override
    public void onSnakeHit(TutorialSnake snake) {
        this.finish(false);
        // stopAnimation runs here on a hit and again in stop.
        this.view.indicatorView.stopAnimation();
    }

    @Override
    public void start() {
        SpannableString titleText = new SpannableString("太棒了！技能已充能完毕，点击技能按钮来试试效果吧！");
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 7, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 12, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        this.view.titleView.show(
           new ALifeTutorialTitleView.TitleInfo.Builder()
              .text(titleText)
              .showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY)
              .duration(-1)
              .build()
        );

        // 指示器指向技能按钮中心
        ALifeTutorialOperateSkillView operateSkillView = (ALifeTutorialOperateSkillView) this.gameView.skillView;
        // Centre is the view's x truncated to int plus half its width: x 100.7 and width 81 give
        // 100 + 40 = 140; getX is relative to the parent and includes translation.
        int indicatePointX = (int) (operateSkillView.mainSkillBtn.getX())
           + operateSkillView.mainSkillBtn.getWidth() / 2;
        int indicatePointY = (int) (operateSkillView.mainSkillBtn.getY())
           + operateSkillView.mainSkillBtn.getHeight() / 2;
        this.view.indicatorView.showAt(indicatePointX, indicatePointY);

        this.showTitle();
        this.continueStep();

        // Posted after continueStep's placement task, so it is queued behind it.
        this.controller.post(() -> enableInput());
        SoundEffectManager.getLobbyInstance().playSoundOnce(69);
    }

    @Override
    public void stop() {
        super.stop();

        // 隐藏指示器
        this.view.indicatorView.stopAnimation();
    }

    protected void continueStep() {
        // 注册安置敌人的任务
        this.controller.post(() -> stopSnake());
    }
}
