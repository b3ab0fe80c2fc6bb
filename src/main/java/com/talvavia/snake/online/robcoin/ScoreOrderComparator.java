/*
 * Shares RobCoinGameManager.compareByScoreRank as one stateless Comparator; getBoard uses it in
 * special mode to rank players and bots together by descending score, with dead and hidden snakes
 * last.
 */
package com.talvavia.snake.online.robcoin;

import com.talvavia.snake.online.main.entity.SnakeState;

import java.util.Comparator;

final class ScoreOrderComparator implements Comparator<SnakeState> {
    private static final ScoreOrderComparator INSTANCE = new ScoreOrderComparator();

    private ScoreOrderComparator() {}

    @Override
    public int compare(SnakeState snake1, SnakeState snake2) {
        return RobCoinGameManager.compareByScoreRank(snake1, snake2);
    }

    public static Comparator<SnakeState> getInstance() {
        return INSTANCE;
    }
}
