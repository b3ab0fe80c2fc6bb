/*
 * Shows a plain title, reports its step and marks itself finished at once without hiding the
 * title. What follows comes once 7000 ms from the step's first frame have passed.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.text.SpannableString;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.stat.StatHelper;

public class FreePlayTutorialStep extends TutorialStep {
	public FreePlayTutorialStep(ALifeTutorialView view) {
		super(view);
		this.setDuration(7000);
	}

	@Override
	public void start() {
		SpannableString spannableString = new SpannableString("好了，教学就到这里了，接下来去挑战模式中自由驰骋吧！");
		this.view.titleView.show((new ALifeTutorialTitleView.TitleInfo.Builder()).text(spannableString).showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY).duration(-1).build());
		this.finish(false);
		StatHelper.getInstance().reportTutorialStep(81);
	}
}
