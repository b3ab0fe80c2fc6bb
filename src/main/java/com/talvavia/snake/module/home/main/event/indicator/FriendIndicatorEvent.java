package com.talvavia.snake.module.home.main.event.indicator;

/**
 * Posted when the fans list or count has loaded, so the friend dot is redrawn.
 */
public class FriendIndicatorEvent {
}
