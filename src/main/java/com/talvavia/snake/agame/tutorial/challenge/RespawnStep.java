/*
 * Passes its own title to LengthStep's constructor, which colours characters 5 to 8 in
 * highlightColor.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;

/**
 * Reviving: explained for a while.
 */
public class RespawnStep extends LengthStep {

    public RespawnStep(ALifeTutorialView view) {
        super(view, "死亡后可以使用复活机会，继续本局游戏！", 5, 9);
    }
}
