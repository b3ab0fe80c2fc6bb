package com.talvavia.snake.online.model.event;

/**
 * EventBus event: the game screens return to the home screen.
 */
public class ReturnHomeEvent {
}
