package com.talvavia.snake.module.home.main.event;

/**
 * Posted when the max-challenger data has been refreshed.
 */
public class MaxChallengerRefreshEvent {
}
