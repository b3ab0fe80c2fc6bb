/*
 * Shared stateless comparator that delegates to ALifeLeaderBoardView.RankEntry.access$3400; any
 * element that is not a RankEntry fails the cast with ClassCastException.
 */
package com.talvavia.snake.agame.ui;

import java.util.Comparator;

final class ScoreComparator implements Comparator {
    private static final ScoreComparator INSTANCE = new ScoreComparator();

    private ScoreComparator() {
    }

    public static Comparator instance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return ALifeLeaderBoardView.RankEntry.access$3400((ALifeLeaderBoardView.RankEntry) o1, (ALifeLeaderBoardView.RankEntry) o2);
    }
}
