package com.talvavia.snake.module.home.main.event;

/**
 * Declares no fields or methods, so instances differ only by type.
 */
public class TimestampHolder {
}
