/*
 * Grants the player's main skill and makes its button pulse. start shows the title, enables the
 * main skill, selects skill 2 and sets its current fury to two thirds of getFuryEnableValue. It
 * then runs an endless reversing animator whose updates go through updateSkillAlpha and pulseAlpha
 * to the button's alpha. finish(true) and sound effect 67 follow without waiting for the
 * animation; stop cancels the animator and restores full alpha.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.animation.LinearInterpolator;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialOperateSkillView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.media.SoundEffectManager;

/**
 * 获得技能并闪烁技能按钮的步骤
 */
public class SkillFadeStep extends TutorialStep {
    /**
     * 亮度动画
     */
    private ValueAnimator animator;

    /**
     * 构造函数
     *
     * @param gameView 对应的view
     */
    public SkillFadeStep(ALifeTutorialView gameView) {
        super(gameView);
        this.setDuration(5000);
    }

    /**
     * 将动画进度转为亮度
     */
    private void updateSkillAlpha(ALifeTutorialOperateSkillView skillView, ValueAnimator curAnimation) {
        float alpha;
        float y = (Float) curAnimation.getAnimatedValue();

        alpha = pulseAlpha(y);
        // Only the main skill button pulses; the rest of the skill view keeps its alpha.
        skillView.mainSkillBtn.setAlpha(alpha);
    }

    @Override
    public void start() {
        SpannableString titleText = new SpannableString("在挑战模式中，你还将拥有一个强力的技能哦！");
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 17, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        this.view.titleView.show(
          new ALifeTutorialTitleView.TitleInfo.Builder()
             .text(titleText)
             .showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY)
             .duration(-1)
             .build()
        );

        // 给予玩家主要技能, 并将怒气设为上限的2/3
        ALifeTutorialOperateSkillView skillView = (ALifeTutorialOperateSkillView) this.gameView.skillView;
        skillView.setEnableMainSkill(true);
        skillView.setMainSkill(2);
        // With an enable value of 90 this sets 90 * 2 / 3 = 60, so the button starts partly
        // charged.
        skillView.setMainSkillCurrentFury(skillView.mainSkillBtn.getFuryEnableValue() * 2 / 3);

        // 亮度在0和1之间往返变化
        this.animator = ValueAnimator.ofFloat(0, 1);
        // 300 ms per direction, reversing forever: one fade-out and back takes 600 ms.
        this.animator.setDuration(300);
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.setRepeatMode(ValueAnimator.REVERSE);
        this.animator.setInterpolator(new LinearInterpolator());
        // The listener captures the local skillView cast once, so each update reaches that button
        // without casting again.
        this.animator.addUpdateListener(animation -> updateSkillAlpha(skillView, animation));

        // 启动动画
        this.animator.start();

        this.finish(true);
        SoundEffectManager.getLobbyInstance().playSoundOnce(67);
    }

    @Override
    public void stop() {
        super.stop();

        // 停止动画
        if (animator != null) {
            // Cancel comes before the alpha reset below, so no later update overrides it.
            animator.cancel();
        }

        // 停止闪烁
        ((ALifeTutorialOperateSkillView) this.gameView.skillView).mainSkillBtn.setAlpha(1);
    }
}
