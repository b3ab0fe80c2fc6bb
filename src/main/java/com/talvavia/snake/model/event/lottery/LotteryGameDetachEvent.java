package com.talvavia.snake.model.event.lottery;

import com.talvavia.snake.model.event.dot.LotteryDotRefreshEvent;

/**
 * The lottery game screen was closed: Home's lottery dot is redrawn.
 */
public class LotteryGameDetachEvent extends LotteryDotRefreshEvent {
}
