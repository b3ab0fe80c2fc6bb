package com.talvavia.snake.module.home.main.event.clan;

/**
 * Posted when the clan application list was refetched: the unread counts are redrawn.
 */
public class ClanApplyRefreshEvent extends ClanApplyReadEvent {
}
