package com.talvavia.snake.model.event;

/**
 * count triple
 */
public class CountTriple {
    /**
     * Three counts that all default to 0.
     */
    public int first;
    public int second;
    public int third;
}
