package com.talvavia.snake.model.event.champion;

/**
 * The user entered or left a champion race.
 */
public class ChampionEnterRaceChangeEvent {
}
