package com.talvavia.snake.module.home.main.event.clan;

/**
 * Posted when the player has seen the clan invites.
 */
public class ClanInviteViewedEvent {
}
