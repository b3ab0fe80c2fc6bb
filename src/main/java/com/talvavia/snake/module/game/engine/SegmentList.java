/*
 * Growable array of segments whose live entries are items[0..count); it starts with 1000 slots and
 * grows by 1000 when full.
 */
package com.talvavia.snake.module.game.engine;

public class SegmentList {
    public SnakeSegment[] items = new SnakeSegment[1000];
    public int count = 0;

    public void add(SnakeSegment seg) {
        int len = items.length;
        if (count >= len) {
            SnakeSegment[] tmp = new SnakeSegment[len + 1000];
            System.arraycopy(items, 0, tmp, 0, len);
            items = tmp;
        }
        items[count] = seg;
        count++;
    }
}
