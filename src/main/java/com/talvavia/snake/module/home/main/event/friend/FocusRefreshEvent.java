package com.talvavia.snake.module.home.main.event.friend;

/**
 * Asks the friend view to reload the followed list.
 */
public class FocusRefreshEvent {
}
