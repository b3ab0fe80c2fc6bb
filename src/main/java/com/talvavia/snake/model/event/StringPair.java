/*
 * Pairs two strings, first and second, both set by the constructor.
 */
package com.talvavia.snake.model.event;

/**
 * string pairs
 */
public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
