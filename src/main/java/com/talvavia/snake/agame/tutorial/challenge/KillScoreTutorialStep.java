/*
 * Introduces scoring. start() shows a title with three highlighted ranges, turns on the score and
 * kill counters and the flotage display, starts an endless alpha pulse on both counter layouts and
 * marks the step finished with its title to be hidden. stop() cancels the pulse and sets both
 * layouts back to full opacity.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.animation.LinearInterpolator;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialExpressiveForceView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialGameInfoView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.stat.StatHelper;

public class KillScoreTutorialStep extends TutorialStep {
	private ValueAnimator pulseAnimator;

	public KillScoreTutorialStep(ALifeTutorialView view) {
		super(view);
		this.setDuration(7000);
	}

	@Override
	public void start() {
		SpannableString spannableString = new SpannableString("击杀敌人会获得大量分数，残骸与彩点在提供长度的同时也提供分数");
		// Span ends are exclusive, so characters 7–10, 20–21 and 28–29 are highlighted; flag 17 is
		// SPAN_INCLUSIVE_EXCLUSIVE.
		spannableString.setSpan(new ForegroundColorSpan(this.highlightColor), 7, 11, 17);
		spannableString.setSpan(new ForegroundColorSpan(this.highlightColor), 20, 22, 17);
		spannableString.setSpan(new ForegroundColorSpan(this.highlightColor), 28, 30, 17);
		this.view.titleView.show((new ALifeTutorialTitleView.TitleInfo.Builder()).text(spannableString).showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY).duration(-1).build());
		ALifeTutorialGameInfoView infoView = (ALifeTutorialGameInfoView) this.gameView.infoView;
		infoView.setEnableScore(true);
		infoView.setEnableKillNum(true);
		this.pulseAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
		this.pulseAnimator.setDuration(300L);
		// Repeats forever, reversing direction each cycle, so 0→1→0 plays over 600 ms until stop()
		// cancels it.
		this.pulseAnimator.setRepeatCount(-1);
		this.pulseAnimator.setRepeatMode(2);
		this.pulseAnimator.setInterpolator(new LinearInterpolator());
		this.pulseAnimator.addUpdateListener(KillScorePulseListener.create(this));
		this.pulseAnimator.start();
		ALifeTutorialExpressiveForceView forceView = (ALifeTutorialExpressiveForceView)this.gameView.forceView;
		forceView.setEnableFlotage(true);
		// true is stored and later handed to view.hideTitle when stop() runs.
		this.finish(true);
		StatHelper.getInstance().reportTutorialStep(63);
	}

	@Override
	public void stop() {
		super.stop();
		if (this.pulseAnimator != null) {
			this.pulseAnimator.cancel();
		}

		// cancel() leaves whatever alpha the last frame set, so both layouts are reset to 1.
		this.gameView.infoView.scoreLay.setAlpha(1.0F);
		this.gameView.infoView.killLay.setAlpha(1.0F);
	}

	void updatePulse(ValueAnimator animation) {
		float t = (Float)animation.getAnimatedValue();
		// Both layouts share one alpha, from 1.0 at t 0 down to 0.4 at t 1.
		float alpha = this.pulseAlpha(t);
		this.gameView.infoView.scoreLay.setAlpha(alpha);
		this.gameView.infoView.killLay.setAlpha(alpha);
	}
}
