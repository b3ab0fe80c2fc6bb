package com.talvavia.snake.online.model.wedding.event;

/**
 * The wedding blessings were read again.
 */
public class WeddingBlessRefreshEvent {
}
