package com.talvavia.snake.model.event;

/**
 * head frame changed
 */
public class HeadFrameChangedEvent {
}
