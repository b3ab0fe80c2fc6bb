package com.talvavia.snake.agame.tutorial.challenge;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;

/**
 * The walls: explained for a while.
 */
public class MapStep extends LengthStep {

    public MapStep(ALifeTutorialView view) {
        super(view, "注意地图边缘，撞墙会直接死亡！", 2, 6);
    }
}
