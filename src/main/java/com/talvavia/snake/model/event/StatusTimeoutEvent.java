package com.talvavia.snake.model.event;

/**
 * A world chat message's send status timed out.
 */
public class StatusTimeoutEvent {
}
