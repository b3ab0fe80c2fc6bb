package com.talvavia.snake.model.event;

/**
 * The online game screen is being left.
 */
public class GameExitEvent {
}
