package com.talvavia.snake.module.home.main.event;

/**
 * Asks Home to redraw the player's own card (e.g. after the max-challenger info has loaded).
 */
public class SelfInfoRefreshEvent {
}
