package com.talvavia.snake.module.home.main.event.clan;

/**
 * Posted when the player was removed from the clan.
 */
public class KickOutEvent {
}
