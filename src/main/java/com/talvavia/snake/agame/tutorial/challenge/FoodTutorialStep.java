/*
 * Keeps an enemy placed in front of the player. start() shows a title, then queues a retry task,
 * an enemy placement and the extra-spawn switch. Each runNext or post-death restart places the
 * enemy again. A hit marks the step finished, and the death of any snake other than instance 1
 * triggers a scene change first.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.game.entity.Position;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.mode.TutorialItemFactory;
import com.talvavia.snake.agame.tutorial.mode.TutorialSnake;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;
import com.talvavia.snake.helper.stat.StatHelper;

public class FoodTutorialStep extends TutorialStep {
	public FoodTutorialStep(ALifeTutorialView view) {
		super(view);
		this.setDuration(4500);
	}

	@Override
	public void start() {
		SpannableString spannableString = new SpannableString("击杀是打分的第一生产力！继续击杀面前的敌人！");
		spannableString.setSpan(new ForegroundColorSpan(this.highlightColor), 14, 16, 17);
		this.view.titleView.show((new ALifeTutorialTitleView.TitleInfo.Builder()).text(spannableString).showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY).duration(-1).build());
		this.continueStep();
		this.queuePositionSnake();
		this.controller.queueGlEvent(FoodEnableRunnable.create(this));
		StatHelper.getInstance().reportTutorialStep(64);
	}

	/**
	 * After the base class re-queues its retry task, the enemy is placed again.
	 */
	@Override
	protected void runNext() {
		super.runNext();
		this.queuePositionSnake();
	}

	protected void queuePositionSnake() {
		this.controller.queueGlEvent(FoodScheduleRunnable.create(this));
	}

	final void stopAndContinue() {
		this.continueStep();
		this.queuePositionSnake();
	}

	// Makes sure an enemy exists and places it in front of the player.
	final void positionSnake() {
		TutorialItemFactory factory = (TutorialItemFactory)this.getTutorialMode().world;
		// With no active enemy, one snake of type 1 is spawned first, so get(0) below has an
		// element.
		if (factory.activeItems.isEmpty()) {
			factory.spawnItems(1, 1);
		}

		Snake snake = this.getTutorialMode().world.activeItems.get(0);
		Position snakeHeadPos = snake.movement.head();
		// Shifts the snake so its head lands at (0.6, -0.2); a head at (1.0, 0.5) is moved by
		// (-0.4, -0.7).
		snake.movement.translate(0.6D - snakeHeadPos.posX, -0.2D - snakeHeadPos.posY);
	}

	final void enableSpawn() {
		this.getTutorialMode().spawnExtra = true;
	}

	@Override
	public void onSnakeHit(TutorialSnake snake) {
		this.finish(false);
	}

	@Override
	public void onSnakeDeath(TutorialSnake snake) {
		if (snake.instanceId != 1) {
			this.view.startSceneChange();
			// The delay is half the scene-change animation, so the restart happens at its
			// midpoint.
			this.controller.queueGlEventDelayed(FoodStartRunnable.create(this), this.view.getHalfSceneChangeAnimationDuration());
		}
	}
}
