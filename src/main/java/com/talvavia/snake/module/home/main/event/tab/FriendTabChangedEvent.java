package com.talvavia.snake.module.home.main.event.tab;

import com.talvavia.snake.module.home.main.event.indicator.FriendIndicatorEvent;

/**
 * Posted when the friend view's tab changed (the fans tab marks them read): Home's friend dot is redrawn.
 */
public class FriendTabChangedEvent extends FriendIndicatorEvent {
}
