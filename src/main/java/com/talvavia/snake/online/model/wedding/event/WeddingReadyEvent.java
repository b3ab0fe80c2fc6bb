package com.talvavia.snake.online.model.wedding.event;

/**
 * The couple's ready state in the wedding room changed.
 */
public class WeddingReadyEvent {
}
