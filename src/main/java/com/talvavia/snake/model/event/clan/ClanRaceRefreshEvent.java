package com.talvavia.snake.model.event.clan;

/**
 * The clan race schedule state changed.
 */
public class ClanRaceRefreshEvent {
}
