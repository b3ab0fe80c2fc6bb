package com.talvavia.snake.agame.tutorial.challenge;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;

/**
 * The shield item: passes when the player picks it up.
 */
public class ShieldStep extends GiftStep {

    public ShieldStep(ALifeTutorialView view) {
        super(view, 131072, "护盾道具可以在一段时间内保护你！", 0, 4);
    }
}
