package com.talvavia.snake.model.event.dot;

/**
 * The puzzle-piece info was refreshed; its red dot refreshes.
 */
public class PieceDotRefreshEvent {
}
