/*
 * Explains that an enemy whose head is inside the electric ring is killed at once. start shows the
 * highlighted title with no time limit and posts continueStep to the controller, so the tutorial
 * AI is switched on only when that task runs. It then calls finish(false) and plays sound effect
 * 70. stopSnake sets the same aiEnabled flag back to false.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.media.SoundEffectManager;

/**
 * 电圈击杀说明
 */
public class EnemyDangerStep extends TutorialStep {

    /**
     * 构造函数
     *
     * @param gameView 对应的view
     */
    public EnemyDangerStep(ALifeTutorialView gameView) {
        super(gameView);
        this.setDuration(7000);
    }

    /**
     * 继续步骤
     */
    protected void continueStep() {
        // Turns the tutorial mode's AI on; called from the posted task rather than directly in
        // start.
        this.getTutorialMode().aiEnabled = true;
    }

    /**
     * The enemies stop chasing.
     */
    final void stopSnake() {
        this.getTutorialMode().aiEnabled = false;
    }

    @Override
    public void start() {
        SpannableString titleText = new SpannableString("是不是很厉害！如果敌方头部位于电圈范围内，则会被瞬间击杀！");
        // Three spans, [9,13), [15,19) and [26,28), mark the highlighted words; they are char
        // offsets into the literal and must move with any text change.
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 9, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 15, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 26, 28, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        this.view.titleView.show(
           new ALifeTutorialTitleView.TitleInfo.Builder()
              .text(titleText)
              .showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY)
              .duration(-1)
              .build()
        );

        // 注册一个继续runnable
        this.controller.post(() -> continueStep());

        this.finish(false);
        SoundEffectManager.getLobbyInstance().playSoundOnce(70);
    }
}
