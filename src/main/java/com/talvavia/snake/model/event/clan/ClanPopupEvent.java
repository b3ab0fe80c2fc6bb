package com.talvavia.snake.model.event.clan;

/**
 * The clan state changed; the clan pop-up hint on home is redrawn.
 */
public class ClanPopupEvent {
}
