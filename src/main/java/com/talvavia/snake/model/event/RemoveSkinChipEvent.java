package com.talvavia.snake.model.event;

/**
 * Skin chips were consumed (composed into a skin); the backpack reloads.
 */
public class RemoveSkinChipEvent {
}
