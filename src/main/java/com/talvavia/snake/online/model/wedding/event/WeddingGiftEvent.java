package com.talvavia.snake.online.model.wedding.event;

/**
 * A gift was given in the wedding room.
 */
public class WeddingGiftEvent {
}
