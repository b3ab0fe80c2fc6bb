package com.talvavia.snake.agame.tutorial.challenge;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.Position;
import com.talvavia.snake.agame.tutorial.mode.ItemSpawnTutorial;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialTitleView;

/**
 * The shield item: passes when the player picks it up.
 */
public class ShieldStep extends TutorialStep {

    public ShieldStep(ALifeTutorialView view) {
        super(view);
        this.setDuration(4000);
    }

    @Override
    public void start() {
        SpannableString titleText = new SpannableString("护盾道具可以在一段时间内保护你！");
        titleText.setSpan(new ForegroundColorSpan(this.highlightColor), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.view.titleView.show(
           new ALifeTutorialTitleView.TitleInfo.Builder()
              .text(titleText)
              .showType(ALifeTutorialTitleView.TitleInfo.ShowType.IMMEDIATELY)
              .duration(-1)
              .build()
        );
        // The item is placed on the GL thread, a little ahead of the player's head.
        this.controller.post(() -> placeItem());
    }

    /**
     * Puts the item 0.4 ahead of the player.
     */
    final void placeItem() {
        Snake player = this.getTutorialMode().world.player;
        Position head = player.movement.head();
        double heading = player.inputController.heading;
        ((ItemSpawnTutorial) this.getTutorialMode().itemLayer).spawnItem(131072,
                head.posX + Math.cos(heading) * 0.4, head.posY + Math.sin(heading) * 0.4);
    }

    /**
     * The player picked the item up.
     */
    @Override
    public void onCounterChanged(int itemType) {
        if (itemType == 131072) {
            this.finish(true);
        }
    }
}
