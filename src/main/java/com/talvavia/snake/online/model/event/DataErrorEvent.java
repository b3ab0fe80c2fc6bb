package com.talvavia.snake.online.model.event;

/**
 * EventBus event: the relay reported abnormal frame data (pu_abnormal); the game screen offers to reload or leave.
 */
public class DataErrorEvent {
}
