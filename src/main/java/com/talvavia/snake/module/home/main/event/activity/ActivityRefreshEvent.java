package com.talvavia.snake.module.home.main.event.activity;

/**
 * Posted when activity progress changed.
 */
public class ActivityRefreshEvent {
}
