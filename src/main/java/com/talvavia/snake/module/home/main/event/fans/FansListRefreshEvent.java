package com.talvavia.snake.module.home.main.event.fans;

import com.talvavia.snake.module.home.main.event.friend.FocusRefreshEvent;

/**
 * Posted when the fans list was refetched.
 */
public class FansListRefreshEvent extends FocusRefreshEvent {
}
