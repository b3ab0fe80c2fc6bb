package com.talvavia.snake.model.event.lottery;

/**
 * The lottery game screen was closed.
 */
public class LotteryGameDetachEvent {
}
