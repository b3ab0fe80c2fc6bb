package com.talvavia.snake.module.home.main.event.friend;

/**
 * Asks the friend view to redraw the new-fans dot.
 */
public class FansIndicatorRefreshEvent {
}
