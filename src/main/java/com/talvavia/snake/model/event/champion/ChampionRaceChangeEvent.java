package com.talvavia.snake.model.event.champion;

/**
 * The champion race info changed.
 */
public class ChampionRaceChangeEvent {
}
