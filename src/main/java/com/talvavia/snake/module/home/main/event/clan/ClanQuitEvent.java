package com.talvavia.snake.module.home.main.event.clan;

/**
 * Posted when the player quit the clan.
 */
public class ClanQuitEvent {
}
