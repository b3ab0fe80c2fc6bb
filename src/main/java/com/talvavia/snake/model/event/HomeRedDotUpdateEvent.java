package com.talvavia.snake.model.event;

/**
 * Asks the home screen to refresh its chat badge.
 */
public class HomeRedDotUpdateEvent {
}
