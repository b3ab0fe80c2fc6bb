package com.talvavia.snake.agame.tutorial.challenge;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;

/**
 * Reviving: explained for a while.
 */
public class RespawnStep extends TutorialStep {

    public RespawnStep(ALifeTutorialView view) {
        super(view);
        this.setDuration(6000);
    }

    @Override
    public void start() {
        SpannableString titleText = new SpannableString("死亡后可以使用复活机会，继续本局游戏！");
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.view.titleView.show(
           new ALifeTutorialTitleView.TitleInfo.Builder()
              .text(titleText)
              .showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY)
              .duration(-1)
              .build()
        );
        // The step finishes at once; its time on screen comes from the duration.
        this.finish(false);
    }
}
