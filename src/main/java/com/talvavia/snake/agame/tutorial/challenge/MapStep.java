package com.talvavia.snake.agame.tutorial.challenge;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;

/**
 * The walls: explained for a while.
 */
public class MapStep extends TutorialStep {

    public MapStep(ALifeTutorialView view) {
        super(view);
        this.setDuration(6000);
    }

    @Override
    public void start() {
        SpannableString titleText = new SpannableString("注意地图边缘，撞墙会直接死亡！");
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 2, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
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
