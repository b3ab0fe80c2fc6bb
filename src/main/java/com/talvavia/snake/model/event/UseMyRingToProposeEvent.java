package com.talvavia.snake.model.event;

/**
 * The user chose one of their rings to propose with.
 */
public class UseMyRingToProposeEvent {
    public int type;
}
