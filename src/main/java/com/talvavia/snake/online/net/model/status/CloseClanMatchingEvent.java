package com.talvavia.snake.online.net.model.status;

/**
 * EventBus event: the clan matching screen closes.
 */
public class CloseClanMatchingEvent {
}
