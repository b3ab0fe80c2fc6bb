package com.talvavia.snake.model.event;

/**
 * promotion item changed event
 */
public class PromoChangedEvent {
}
