package com.talvavia.snake.module.home.main.event;

/**
 * Asks Home to redraw the player's own card.
 */
public class SelfInfoRefreshEvent {
}
