/*
 * Holds a timestamp, round index and slot, each of which is -1 while unset.
 */
package com.talvavia.snake.online.model;

/**
 * время раунда
 */
public class RoundTimer {
    public long timestamp = -1;
    public int roundIndex = -1;
    public int slot = -1;

    /**
     * Sets timestamp, and sets slot from seat; roundIndex stays at -1.
     */
    public static RoundTimer create(long timestamp, int seat) {
        RoundTimer t = new RoundTimer();
        t.timestamp = timestamp;
        t.slot = seat;
        return t;
    }
}
