/*
 * Shared stateless comparator that delegates to ALifeLeaderBoardView.compareByScoreDesc; because
 * it uses the raw Comparator type, any element that is not a RankEntry fails with
 * ClassCastException.
 */
package com.talvavia.snake.agame.ui;

import java.util.Comparator;

final class LeaderBoardComparator implements Comparator {
    private static final LeaderBoardComparator INSTANCE = new LeaderBoardComparator();

    private LeaderBoardComparator() {
    }

    public static Comparator instance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return ALifeLeaderBoardView.compareByScoreDesc((ALifeLeaderBoardView.RankEntry) o1, (ALifeLeaderBoardView.RankEntry) o2);
    }
}
