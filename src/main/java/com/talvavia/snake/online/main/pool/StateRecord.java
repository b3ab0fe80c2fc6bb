/*
 * Plain mutable holder of a flag, a count and a long time value.
 */
package com.talvavia.snake.online.main.pool;

public class StateRecord {
    public boolean flag;
    public int count;
    public long time;
}
