package com.talvavia.snake.model.event;

/**
 * channel exit event
 */
public class ChannelExitEvent {
}
