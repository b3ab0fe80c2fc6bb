package com.talvavia.snake.agame.tutorial.challenge;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;

/**
 * Length: explained for a while. The walls, rank and reviving steps are the same step with their
 * own title.
 */
public class LengthStep extends TutorialStep {

    private final String title;
    private final int highlightStart;
    private final int highlightEnd;

    public LengthStep(ALifeTutorialView view) {
        this(view, "身体越长，得分越多，视野也越大！", 0, 4);
    }

    protected LengthStep(ALifeTutorialView view, String title, int highlightStart, int highlightEnd) {
        super(view);
        this.title = title;
        this.highlightStart = highlightStart;
        this.highlightEnd = highlightEnd;
        this.setDuration(6000);
    }

    @Override
    public void start() {
        SpannableString titleText = new SpannableString(title);
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), highlightStart, highlightEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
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
