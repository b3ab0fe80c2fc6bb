package com.talvavia.snake.model.event;

/**
 * The user has no clan any more: the clan chat becomes unavailable.
 */
public class ClanQuitEvent {
}
