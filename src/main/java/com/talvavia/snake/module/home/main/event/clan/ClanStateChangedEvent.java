package com.talvavia.snake.module.home.main.event.clan;

/**
 * Posted when the player's clan state changed (e.g. a clan was created).
 */
public class ClanStateChangedEvent {
}
