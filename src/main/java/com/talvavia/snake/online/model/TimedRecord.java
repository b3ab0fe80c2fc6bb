/*
 * Holds a kind code with start and end times.
 */
package com.talvavia.snake.online.model;

/**
 * запись
 */
public class TimedRecord {
    public int kind;
    public long startTime;
    public long endTime;
}
