package com.talvavia.snake.model.event.dot;

/**
 * The lottery state changed; its red dot refreshes.
 */
public class LotteryDotRefreshEvent {
}
