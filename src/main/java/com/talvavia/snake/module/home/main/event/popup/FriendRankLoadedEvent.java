package com.talvavia.snake.module.home.main.event.popup;

/**
 * Posted when the friend rank of last week has loaded.
 */
public class FriendRankLoadedEvent {
}
