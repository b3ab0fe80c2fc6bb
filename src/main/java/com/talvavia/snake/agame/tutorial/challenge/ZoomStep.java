package com.talvavia.snake.agame.tutorial.challenge;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;

/**
 * The zoom-out item: passes when the player picks it up.
 */
public class ZoomStep extends GiftStep {

    public ZoomStep(ALifeTutorialView view) {
        super(view, 262144, "吃掉望远镜道具可以扩大视野！", 2, 5);
    }
}
