/*
 * Greets the player on entering challenge mode and waits for them to speed up. start shows the
 * title with no time limit and schedules sound effect 61 after a delay of 1000; it does not call
 * finish. Each update, after the base update, calls finish(true) once the player's snake is
 * accelerating and the step is not yet finished.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.media.SoundEffectManager;

/**
 * 欢迎
 */
public class WelcomeStep extends TutorialStep {

    /**
     * 构造函数
     *
     * @param gameView 对应的view
     */
    public WelcomeStep(ALifeTutorialView gameView) {
        super(gameView);
        this.setDuration(6000);
    }

    @Override
    public void start() {
        SpannableString titleText = new SpannableString("嘿，欢迎来到挑战模式！来，先加速动动热个身");
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 14, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        this.view.titleView.show(
           new ALifeTutorialTitleView.TitleInfo.Builder()
              .text(titleText)
              .showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY)
              .duration(-1)
              .build()
        );

        // 播放声音
        SoundEffectManager.getLobbyInstance().playSoundAfterDelay(61, 1000);
    }

    @Override
    public void update() {
        super.update();
        // The finished check keeps finish from being called again on later updates while the
        // player keeps accelerating.
        if (!this.finished) {
            if (this.getTutorialMode().world.player.state.isAccelerating()) {
                // 加速过后才行
                this.finish(true);
            }
        }
    }
}
