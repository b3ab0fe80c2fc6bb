package com.talvavia.snake.model.event.gift;

/**
 * The gifts in the user's pack changed.
 */
public class PackGiftChangeEvent {
}
