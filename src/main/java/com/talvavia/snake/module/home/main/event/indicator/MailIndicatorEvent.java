package com.talvavia.snake.module.home.main.event.indicator;

/**
 * Posted when the mail list has loaded, so the mail dot is redrawn.
 */
public class MailIndicatorEvent {
}
