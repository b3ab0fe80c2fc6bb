package com.talvavia.snake.model.event;

/**
 * A marriage proposal was sent.
 */
public class ProposeSuccessEvent {
}
