/*
 * A singleton comparator that casts both arguments to WFreeWatchView.FreeWatchItem and orders them
 * with WFreeWatchView.compareByRank, so any other element type throws ClassCastException.
 */
package com.talvavia.snake.online.video;

import java.util.Comparator;

final class FrameComparator implements Comparator {
    private static final FrameComparator instance = new FrameComparator();

    private FrameComparator() {
    }

    public static Comparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return WFreeWatchView.compareByRank((WFreeWatchView.FreeWatchItem) o1, (WFreeWatchView.FreeWatchItem) o2);
    }
}
