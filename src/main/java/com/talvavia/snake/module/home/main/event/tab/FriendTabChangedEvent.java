package com.talvavia.snake.module.home.main.event.tab;

/**
 * Posted when the friend view's tab changed.
 */
public class FriendTabChangedEvent {
}
