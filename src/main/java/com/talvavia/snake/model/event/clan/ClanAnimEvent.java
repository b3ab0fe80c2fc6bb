package com.talvavia.snake.model.event.clan;

/**
 * The clan pop-up hint on home must be redrawn (clan joined, created or visited).
 */
public class ClanAnimEvent {
}
