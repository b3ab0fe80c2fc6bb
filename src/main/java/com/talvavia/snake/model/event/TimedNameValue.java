/*
 * Pairs a name with a time, which the constructor leaves at 0.
 */
package com.talvavia.snake.model.event;

/**
 * TimedNameValue
 */
public class TimedNameValue {
    public String name;
    public long time;

    public TimedNameValue(String name) {
        this.name = name;
    }
}
