package com.talvavia.snake.model.event;

/**
 * clan changed event
 */
public class ClanChangedEvent {
}
