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
 * The gift (drop) item: passes when the player picks it up. The shield and zoom-out item steps are
 * the same step with their own item and title.
 */
public class GiftStep extends TutorialStep {

    private final int itemType;
    private final String title;
    private final int highlightStart;
    private final int highlightEnd;

    public GiftStep(ALifeTutorialView view) {
        this(view, 16384, "吃掉礼包可以获得大量成长！", 2, 4);
    }

    protected GiftStep(ALifeTutorialView view, int itemType, String title, int highlightStart, int highlightEnd) {
        super(view);
        this.itemType = itemType;
        this.title = title;
        this.highlightStart = highlightStart;
        this.highlightEnd = highlightEnd;
        this.setDuration(4000);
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
        ((ItemSpawnTutorial) this.getTutorialMode().itemLayer).spawnItem(itemType,
                head.posX + Math.cos(heading) * 0.4, head.posY + Math.sin(heading) * 0.4);
    }

    /**
     * The player picked the item up.
     */
    @Override
    public void onCounterChanged(int itemType) {
        if (itemType == this.itemType) {
            this.finish(true);
        }
    }
}
