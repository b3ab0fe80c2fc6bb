package com.talvavia.snake.module.home.main.event.rank;

/**
 * Asks the home rank preview to reload.
 */
public class HomeRankRefreshEvent {
}
