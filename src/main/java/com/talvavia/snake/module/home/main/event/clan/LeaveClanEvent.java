package com.talvavia.snake.module.home.main.event.clan;

/**
 * Posted when the player left the clan.
 */
public class LeaveClanEvent {
}
