package com.talvavia.snake.agame.tutorial.challenge;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.Position;
import com.talvavia.snake.agame.tutorial.mode.TutorialItemFactory;
import com.talvavia.snake.agame.tutorial.mode.TutorialSnake;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;

/**
 * A kill: an enemy is placed in front of the player; passes on the kill.
 */
public class KillStep extends TutorialStep {

    public KillStep(ALifeTutorialView view) {
        super(view);
        this.setDuration(5000);
    }

    @Override
    public void start() {
        SpannableString titleText = new SpannableString("用身体挡住敌人的头部，就能击杀它！");
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 13, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.view.titleView.show(
           new ALifeTutorialTitleView.TitleInfo.Builder()
              .text(titleText)
              .showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY)
              .duration(-1)
              .build()
        );
        // The enemy is placed on the GL thread.
        this.controller.post(() -> placeEnemy());
    }

    /**
     * Makes sure an enemy exists and puts its head at (0.6, -0.2), in front of the player.
     */
    final void placeEnemy() {
        TutorialItemFactory factory = (TutorialItemFactory) this.getTutorialMode().world;
        if (factory.activeItems.isEmpty()) {
            factory.spawnItems(1, 1);
        }
        Snake snake = factory.activeItems.get(0);
        Position head = snake.movement.head();
        snake.movement.translate(0.6D - head.posX, -0.2D - head.posY);
    }

    @Override
    public void onSnakeHit(TutorialSnake snake) {
        this.finish(false);
    }
}
