package com.talvavia.snake.model.event;

/**
 * jump to game event
 */
public class JumpToGameEvent {
}
