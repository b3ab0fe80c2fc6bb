package com.talvavia.snake.model.event;

/**
 * 名声变化
 */
public class ShowChangeEvent {
}
