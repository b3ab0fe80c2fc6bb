/*
 * Introduces combos. start() shows a title, turns on the combo display, starts an endless alpha
 * pulse on the combo layout, queues a change to the player's speed state and marks the step
 * finished at once. stop() cancels the pulse and restores full opacity.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.animation.LinearInterpolator;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.mode.TutorialSnake;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialGameInfoView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.stat.StatHelper;

public class ComboTutorialStep extends TutorialStep {
	private ValueAnimator pulseAnimator;

	public ComboTutorialStep(ALifeTutorialView view) {
		super(view);
		super.setDuration(5000);
	}

	@Override
	public void start() {
		SpannableString spannableString = new SpannableString("干得漂亮！在限定时间内连续击杀会触发连击");
		// The end index is exclusive, so characters 18 and 19 are highlighted; flag 17 is
		// SPAN_INCLUSIVE_EXCLUSIVE.
		spannableString.setSpan(new ForegroundColorSpan(super.highlightColor), 18, 20, 17);
		super.view.titleView.show((new ALifeTutorialTitleView.TitleInfo.Builder()).text(spannableString).showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY).duration(-1).build());
		ALifeTutorialGameInfoView infoView = (ALifeTutorialGameInfoView)super.gameView.infoView;
		infoView.setEnableCombo(true);
		this.pulseAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
		this.pulseAnimator.setDuration(300L);
		this.pulseAnimator.setRepeatCount(-1);
		// Mode 2 is REVERSE, and with infinite repeats the layout dims and brightens every 600 ms
		// until stop().
		this.pulseAnimator.setRepeatMode(2);
		this.pulseAnimator.setInterpolator(new LinearInterpolator());
		this.pulseAnimator.addUpdateListener(ComboPulseListener.create(this));
		this.pulseAnimator.start();
		super.controller.queueGlEvent(ComboEnableRunnable.create(this));
		// Finished at once without hiding the title, so update() schedules what follows for 5000
		// ms after the step's first frame.
		this.finish(false);
		StatHelper.getInstance().reportTutorialStep(65);
	}

	@Override
	public void stop() {
		super.stop();
		if (this.pulseAnimator != null) {
			this.pulseAnimator.cancel();
		}

		// cancel() leaves the last pulsed alpha in place, so the layout is reset to fully opaque.
		super.gameView.infoView.comboLay.setAlpha(1.0F);
	}

	final void enableCombo() {
		TutorialSnake player = (TutorialSnake)this.getTutorialMode().world.player;
		player.state.speedStage = 2;
		player.state.startTick = this.getTutorialMode().frameCount;
	}

	void updatePulse(ValueAnimator animation) {
		float t = (Float)animation.getAnimatedValue();
		float alpha = this.pulseAlpha(t);
		super.gameView.infoView.comboLay.setAlpha(alpha);
	}
}
