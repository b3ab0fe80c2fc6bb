package com.talvavia.snake.module.home.main.event.eatclub;

/**
 * Asks the home bottom bar to redraw the eat-club entry.
 */
public class EatClubRefreshEvent {
}
