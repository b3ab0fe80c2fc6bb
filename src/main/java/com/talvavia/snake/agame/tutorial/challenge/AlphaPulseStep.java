/*
 * Shows a title about combo scoring and makes the combo panel pulse until the step is stopped.
 * start shows the title with no time limit and starts an endless animator whose value runs from 0
 * to 1 and back. It posts a task that clears the player's combo count and timer, then calls
 * finish(false) and plays sound effect 66. Each animation update goes through updateAlpha and
 * pulseAlpha onto comboLay; stop cancels the animator and puts comboLay back to full alpha.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.animation.LinearInterpolator;

import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.media.SoundEffectManager;

/**
 * 透明度闪烁步骤
 */
public class AlphaPulseStep extends TutorialStep {
    /**
     * 亮度动画
     */
    private ValueAnimator animator;

    /**
     * 构造函数
     *
     * @param gameView 对应的view
     */
    public AlphaPulseStep(ALifeTutorialView gameView) {
        super(gameView);
        this.setDuration(7000);
    }

    /**
     * 将动画进度转为亮度
     */
    private void updateAlpha(ValueAnimator curAnimation) {
        float alpha;
        // The animated value is a Float because the animator is built with ofFloat; pulseAlpha
        // turns this 0..1 value into the alpha set below.
        float y = (Float) curAnimation.getAnimatedValue();

        alpha = pulseAlpha(y);
        this.gameView.infoView.comboLay.setAlpha(alpha);
    }

    protected void continueStep() {
        // Clears both the combo count and its timer on the player's snake state; runs from the
        // posted task, not inside start.
        Snake snake = this.getTutorialMode().world.player;
        snake.state.comboCount = 0;
        snake.state.comboTime = 0;
    }

    @Override
    public void start() {
        SpannableString titleText = new SpannableString("连击结束后会根据连击数给予额外的连击得分，努力完成更高的连击吧!");
        // Spans [0,2) and [16,20) are char offsets into the literal, so changing the text means
        // moving them.
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 16, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

       this.view.titleView.show(
          new ALifeTutorialTitleView.TitleInfo.Builder()
             .text(titleText)
             .showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY)
             .duration(-1)
             .build()
        );

        // 亮度在0和1之间往返变化
        this.animator = ValueAnimator.ofFloat(0, 1);
        // 300 ms per direction with REVERSE repeat gives one dim-and-brighten cycle every 600 ms,
        // repeating until cancel.
        this.animator.setDuration(300);
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.setRepeatMode(ValueAnimator.REVERSE);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(animation -> updateAlpha(animation));

        // 启动动画
        this.animator.start();

        // 注册一个runnable，重置玩家的连击数据
        this.controller.post(() -> continueStep());

        this.finish(false);
        SoundEffectManager.getLobbyInstance().playSoundOnce(66);
    }

    @Override
    public void stop() {
        super.stop();

        // 停止动画
        if (animator != null) {
            // Cancelling first stops further update callbacks, so a late update cannot overwrite
            // the alpha reset below.
            animator.cancel();
        }

        // 停止闪烁
        this.gameView.infoView.comboLay.setAlpha(1);
    }
}
