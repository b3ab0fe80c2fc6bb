package com.talvavia.snake.module.home.main.event.clan;

/**
 * Posted when a new application to the player's clan arrived.
 */
public class ClanNewApplyEvent {
}
