package com.talvavia.snake.module.home.main.event;

/**
 * Posted when the server rejects the session id; Home then checks for a login on another device.
 */
public class SidErrorEvent {
}
