package com.talvavia.snake.agame.tutorial.challenge;

import com.talvavia.snake.agame.tutorial.ALifeTutorialView;

/**
 * The rank: explained for a while.
 */
public class RankStep extends LengthStep {

    public RankStep(ALifeTutorialView view) {
        super(view, "每局得分会计入排行榜，和好友一较高下！", 7, 10);
    }
}
