package com.talvavia.snake.module.home.main.event.clan;

/**
 * Posted when the clan application list was refetched.
 */
public class ClanApplyRefreshEvent {
}
