/*
 * Teaches that the skill must be charged by killing an enemy. start shows the title, calls
 * showTitle, and through continueStep posts hideTitleView, which spawns an enemy if none is active
 * and moves the first one so its head sits at (0.6, -0.2); a second posted task turns the AI on.
 * onSnakeHit finishes the step and fills the main skill's fury. When a snake whose instanceId is
 * not 1 dies, a scene change starts and stopSnake runs halfway through it, showing the title and
 * placing an enemy again.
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
 * 技能需要充能的指引
 */
public class SkillChargeStep extends TutorialStep {

    /**
     * 构造函数
     *
     * @param gameView 对应的view
     */
    public SkillChargeStep(ALifeTutorialView gameView) {
        super(gameView);
        this.setDuration(6000);
    }

    /**
     * 重新显示标题并重新安置敌人
     */
    final void stopSnake() {
        this.showTitle();
        this.continueStep();
    }

    /**
     * 确保有一个敌人, 并把它移到玩家附近的指定位置
     */
    final void hideTitleView() {
        TutorialItemFactory itemFactory = (TutorialItemFactory) (this.getTutorialMode().world);
        // Only an empty list triggers spawnItems(1, 1); get(0) below needs at least one active
        // item.
        if (itemFactory.activeItems.isEmpty()) {
            itemFactory.spawnItems(1, 1);
        }
        // This is the same list as itemFactory.activeItems, since itemFactory is just the world
        // cast.
        Snake targetSnake = this.getTutorialMode().world.activeItems.get(0);

        RenderedEntity headPos = targetSnake.movement.head();
        // The offset is target minus current head, so the whole snake shifts and its head lands at
        // (0.6, -0.2); a head at (1.0, 0.5) moves by (-0.4, -0.7).
        targetSnake.movement.translate(0.6 - headPos.posX, -0.2 - headPos.posY);
    }

    final void enableInput() {
        this.getTutorialMode().aiEnabled = true;
    }

    @Override
    public void onSnakeHit(TutorialSnake snake) {
        // 充满技能
        this.finish(true);
        ((ALifeTutorialOperateSkillView) this.gameView.skillView).mainSkillBtn.fillFury();
    }

    @Override
    public void start() {
        SpannableString titleText = new SpannableString("技能需要充能才可以释放，击杀敌人来获得能量吧！");
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 4, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 12, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 17, 21, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        this.view.titleView.show(
           new ALifeTutorialTitleView.TitleInfo.Builder()
              .text(titleText)
              .showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY)
              .duration(-1)
              .build()
        );

        this.showTitle();
        this.continueStep();

        // Posted after continueStep's placement task, so it is queued behind it.
        this.controller.post(() -> enableInput());
        SoundEffectManager.getLobbyInstance().playSoundOnce(68);
    }

    @Override
    public void onSnakeDeath(TutorialSnake snake) {
        // 类型不为1时切换场景, 切换到一半时重新开始
        if (snake.instanceId != 1) {
            this.view.startSceneChange();
            // Delaying by half the scene-change animation duration makes the title and enemy reset
            // happen at the midpoint of the transition.
            this.controller.postDelayed(() -> stopSnake(), this.view.getHalfSceneChangeAnimationDuration());
        }
    }

    @Override
    protected void resetStep() {
        // After the base reset, continueStep queues the enemy placement again.
        super.resetStep();

        continueStep();
    }

    protected void continueStep() {
        // 注册安置敌人的任务
        this.controller.post(() -> hideTitleView());
    }
}
