package com.talvavia.snake.online.model.event;

/**
 * EventBus event: the user closed the data-error result page.
 */
public class DataUnusualEvent extends ReturnHomeEvent {
}
