/*
 * Pairs a name with a count, both of which are set by the one constructor.
 */
package com.talvavia.snake.model.event;

/**
 * name with count
 */
public class NameCountValue {
    public String name;
    public int count;

    public NameCountValue(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
