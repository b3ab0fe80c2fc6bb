/*
 * Tells the player that using the skill drains its energy and that it must be charged again. start
 * shows the title with two highlighted spans and no time limit, then calls finish(true) at once
 * and plays sound effect 71. The step carries a 5000 ms duration.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.media.SoundEffectManager;

/**
 * 技能耗能说明
 */
public class SkillExplainStep extends TutorialStep {

    /**
     * 构造函数
     *
     * @param gameView 对应的view
     */
    public SkillExplainStep(ALifeTutorialView gameView) {
        super(gameView);
        this.setDuration(5000);
    }

    @Override
    public void start() {
        SpannableString titleText = new SpannableString("释放技能会耗尽能量，再次释放需要重新补充");
        // Spans [5,9) and [16,20) are char offsets into the literal; 20 is the literal's full
        // length, so the second span runs to its end.
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 16, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        this.view.titleView.show(
           new ALifeTutorialTitleView.TitleInfo.Builder()
              .text(titleText)
              .showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY)
              .duration(-1)
              .build()
        );

        this.finish(true);
        SoundEffectManager.getLobbyInstance().playSoundOnce(71);
    }
}
