package com.talvavia.snake.online.model.event;

/**
 * EventBus event: the player leaves the finished game for the home screen.
 */
public class GameExitEvent extends ReturnHomeEvent {
}
