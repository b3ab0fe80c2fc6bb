package com.talvavia.snake.model.event;

/**
 * A ring was used from the backpack.
 */
public class RingUsedEvent {
}
