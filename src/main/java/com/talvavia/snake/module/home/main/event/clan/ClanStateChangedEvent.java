package com.talvavia.snake.module.home.main.event.clan;

/**
 * Posted when the player's clan state changed (e.g. a clan was created): the join page closes.
 */
public class ClanStateChangedEvent extends ClanCloseJoinViewEvent {
}
