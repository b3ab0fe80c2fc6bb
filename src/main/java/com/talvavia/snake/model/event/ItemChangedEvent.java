package com.talvavia.snake.model.event;

/**
 * items changed event
 */
public class ItemChangedEvent {
}
