package com.talvavia.snake.module.home.main.event;

/**
 * Asks the home screen to refresh its data.
 */
public class HomeRefreshEvent {
}
