package com.talvavia.snake.model.event.clan;

/**
 * The clan red dots (applies, rewards) must be refreshed.
 */
public class ClanRedDotEvent {
}
