package com.talvavia.snake.model.event;

/**
 * setting changed event
 */
public class SettingEvent {
}
