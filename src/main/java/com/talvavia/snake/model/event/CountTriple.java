package com.talvavia.snake.model.event;

/**
 * count triple
 */
public class CountTriple {
    /**
     * Invite id, state and count; all default to 0.
     */
    public int id;
    public int state;
    public int count;
}
