/*
 * Buckets sampled snake segments into a 4 by 4 grid over the map and keeps sortedBuckets, the same
 * 16 lists ordered by segment count. The grid sizes are static, set when the class loads and again
 * by each constructor, so the static helpers follow the most recently built grid. Callers clear
 * the counts, add segments, and then read sortedBuckets once addSegments has sorted it.
 */
package com.talvavia.snake.module.game.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;


public class SegmentGrid {
    private static float gridWidth = ScreenBounds.getWidthBound();
    private static float gridHeight = ScreenBounds.getHeightBound();
    public static float cellW = gridWidth * 2 / 4;
    public static float cellH = gridHeight * 2 / 4;

    public static int cellCount = 16;

    public ArrayList<SegmentList> sortedBuckets = new ArrayList<SegmentList>();
    public SegmentList[] buckets;
    private BucketComparator comparator = new BucketComparator();

    /**
     * Sorts by ascending count, so the fullest bucket ends up last.
     */
    class BucketComparator implements Comparator {
        public int compareBuckets(SegmentList a, SegmentList b) {
            int alen = a.count;
            int blen = b.count;
            if (alen == blen) {
                return 0;
            } else if (alen > blen) {
                return 1;
            } else {
                return -1;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareBuckets((SegmentList) o1, (SegmentList) o2);
        }
    }

    public SegmentGrid() {
        gridWidth = ScreenBounds.getWidthBound();
        gridHeight = ScreenBounds.getHeightBound();
        cellW = gridWidth * 2 / 4;
        cellH = gridHeight * 2 / 4;
        buckets = new SegmentList[cellCount];
        for (int i = 0; i < cellCount; i++) {
            SegmentList list = new SegmentList();
            buckets[i] = list;
            sortedBuckets.add(list);
        }
    }

    /**
     * Searches by identity to map a sorted position back to its bucket index, and returns 0 if
     * nothing matches.
     */
    public int bucketIndexOf(int sortedIndex) {
        SegmentList list = sortedBuckets.get(sortedIndex);
        for (int i = 0; i < cellCount; i++) {
            if (buckets[i] == list) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Column and row are 1-based, counted from the left edge and from the top. E.g. with gridWidth
     * = gridHeight = 4, so cellW = cellH = 2, the point (1, 1) gives column 3, row 2 and index 3 +
     * 4 - 1 = 6. Only the final index is clamped to 0..15.
     */
    static public int cellIndex(float x, float y) {
        int cellW = (int) ((gridWidth + x) / SegmentGrid.cellW) + 1;
        int cellH = (int) ((gridHeight - y) / SegmentGrid.cellH) + 1;
        int todoIndex = cellW + (cellH - 1) * 4 - 1;
        if (todoIndex < 0) {
            todoIndex = 0;
        }
        if (todoIndex > cellCount - 1) {
            todoIndex = cellCount - 1;
        }
        return todoIndex;
    }

    static public float cellX(int cellIndex) {
        return (cellIndex % 4) * cellW - gridWidth;
    }

    static public float cellY(int cellIndex) {
        return gridHeight - (cellIndex / 4) * cellH;
    }

    public void clearBuckets() {
        int len = buckets.length;
        for (int i = 0; i < len; i++) {
            SegmentList items = buckets[i];
            items.count = 0;
        }
    }

    public void addSegment(SnakeSegment seg) {
        int index = cellIndex(seg.posX, seg.posY);
        SegmentList items = buckets[index];
        items.add(seg);
    }


    public void addSegments(ArrayList<SnakeSegment> segs) {
        int len = segs.size();
        int kk = GameConfig.steps;
        // Starts steps entries from the end and walks toward index 0, adding one segment every
        // steps entries; e.g. 12 segments with steps 5 add indices 7 and 2.
        for (int i = len - GameConfig.steps; i >= 0; i -= kk) {
            SnakeSegment item = segs.get(i);
            addSegment(item);
        }

        Collections.sort(sortedBuckets, comparator);


    }
}
