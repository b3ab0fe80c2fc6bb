package com.talvavia.snake.module.home.main.event.fans;

/**
 * Posted when the fans list was refetched.
 */
public class FansListRefreshEvent {
}
