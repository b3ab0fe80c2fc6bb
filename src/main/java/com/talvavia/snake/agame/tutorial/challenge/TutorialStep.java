/*
 * Base for tutorial steps. It keeps the view, game view, activity and controller taken from the
 * tutorial view, plus a finished flag that a subclass sets through finish(). The first update()
 * that sees the flag posts a show task, delayed so the step lasts at least durationMs from the
 * frame its updates began. advance() picks runFinish or runNext; both prepare a frame and queue a
 * retry task. resetStep clears the flags for a rerun.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.graphics.Color;
import android.support.annotation.CallSuper;

import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.entity.Position;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.TutorialController;
import com.talvavia.snake.agame.tutorial.mode.TutorialMode;
import com.talvavia.snake.agame.tutorial.mode.TutorialSnake;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialGameView;

public abstract class TutorialStep {
	public ALifeTutorialView view;
	public ALifeTutorialGameView gameView;
	public ALifeTutorialActivity activity;
	public TutorialController controller;
	/**
	 * Minimum time in ms the step stays up; setDuration raises anything below 3000 to 3000.
	 */
	protected int durationMs;
	protected int highlightColor = Color.parseColor("#FFE746");
	protected boolean finished = false;
	/**
	 * Value of finished at the previous update(), used to catch the false-to-true change so the
	 * show task is posted once.
	 */
	private boolean wasFinished = false;
	/**
	 * Stored by the first finish() call and handed to the view when the step stops.
	 */
	private boolean hideTitle = false;
	protected int startFrame = -1;

	public TutorialStep(ALifeTutorialView view) {
		this.view = view;
		this.activity = view.activity;
		this.gameView = (ALifeTutorialGameView)view.activity.gameView;
		this.controller = (TutorialController)view.activity.gameController;
	}

	void advance() {
		if (this.finished) {
			this.runFinish();
		} else {
			this.runNext();
		}
	}

	// Moves the player's head back to the origin.
	void resetPlayerPosition() {
		Snake player = this.getTutorialMode().world.player;
		Position head = player.movement.head();
		player.movement.translate(-head.posX, -head.posY);
	}

	void hideTitleView() {
		this.view.hideTitle(this.hideTitle);
	}

	public abstract void start();

	protected void setDuration(int ms) {
		this.durationMs = Math.max(ms, 3000);
	}

	public void handleGameEnd(AGameView.SettleParams params) {
		this.view.startSceneChange();
		// Posted after half the scene-change animation, so the finish task runs at its midpoint.
		this.controller.postToMainThreadDelayed(BaseStepFinishTask.create(this), this.view.getHalfSceneChangeAnimationDuration());
	}

	public void onInit() {
	}

	/**
	 * Only the first call counts; later calls change neither hideTitle nor the schedule.
	 */
	public void finish(boolean hideTitle) {
		if (!this.finished) {
			this.finished = true;
			this.hideTitle = hideTitle;
		}

	}

	@CallSuper
	public void update() {
		if (this.startFrame == -1) {
			this.startFrame = this.getTutorialMode().frameCount;
		}

		if (this.finished && !this.wasFinished) {
			// elapsed frames to milliseconds at 60 fps
			int i = (int)((double)(this.getTutorialMode().frameCount - this.startFrame) * 16.666666666666668D);
			// Example: start at frame 100 and finished at frame 160 gives 60 frames ≈ 1000 ms, so
			// with durationMs 5000 the task waits 4000 ms. Past the duration, the delay is 0.
			int j = Math.max(this.durationMs - i, 0);
			this.controller.postToMainThreadDelayed(BaseStepShowTask.create(this), j);
		}

		this.wasFinished = this.finished;
	}

	/**
	 * The step ends (the next one starts): the title goes if the step finished asking for it.
	 */
	@CallSuper
	public void stop() {
		this.hideTitleView();
	}

	/**
	 * The step runs again from its start state (the tutorial game was restarted).
	 */
	public void restart() {
		this.resetStep();
	}

	@CallSuper
	protected void resetStep() {
		// Clearing wasFinished and startFrame along with finished lets update() time the step and
		// post the show task afresh.
		this.finished = false;
		this.wasFinished = false;
		this.startFrame = -1;
	}

	/**
	 * Shows the step's title again.
	 */
	protected void showTitle() {
		this.controller.postToUi(() -> this.view.titleView.showAgain());
	}

	@CallSuper
	public void hide() {
		this.view.titleView.hide();
	}

	protected void runNext() {
		this.controller.prepareFrame();
		this.continueStep();
	}

	protected void runFinish() {
		this.controller.prepareFrame();
		this.continueStep();
	}

	protected void continueStep() {
		this.controller.queueGlEvent(BaseStepRetryTask.create(this));
	}

	public void onCounterChanged(int index) {
	}

	public void onSnakeHit(TutorialSnake snake) {
	}

	public void onSnakeDeath(TutorialSnake snake) {
	}

	public float pulseAlpha(float t) {
		return 0.7F + 0.3F * (float)Math.cos((double)t * 3.141592653589793D);
	}

	public TutorialMode getTutorialMode() {
		return (TutorialMode)this.gameView.glView.session.logic;
	}

	public void onExit() {
	}

	public void onHudPosition(double x, double y) {
	}
}
