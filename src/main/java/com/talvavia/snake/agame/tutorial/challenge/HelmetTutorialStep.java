/*
 * Shows a title with two highlighted ranges, reports its step and marks itself finished at once
 * without hiding the title. The next step is scheduled for 7000 ms after the step's first frame.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.stat.StatHelper;

public class HelmetTutorialStep extends TutorialStep {
	public HelmetTutorialStep(ALifeTutorialView view) {
		super(view);
		this.setDuration(7000);
	}

	@Override
	public void start() {
		SpannableString spannableString = new SpannableString("头盔可以在局外通过金豆购买。挽救手残，打分必备！");
		// End indices are exclusive, so characters 0–1 and 9–12 are highlighted.
		spannableString.setSpan(new ForegroundColorSpan(this.highlightColor), 0, 2, 17);
		spannableString.setSpan(new ForegroundColorSpan(this.highlightColor), 9, 13, 17);
		this.view.titleView.show((new ALifeTutorialTitleView.TitleInfo.Builder()).text(spannableString).showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY).duration(-1).build());
		this.finish(false);
		StatHelper.getInstance().reportTutorialStep(80);
	}
}
