package com.talvavia.snake.module.home.main.event.mail;

import com.talvavia.snake.module.home.main.event.indicator.MailIndicatorEvent;

/**
 * Posted when the mail view closes: Home's mail dot is redrawn.
 */
public class MailCloseEvent extends MailIndicatorEvent {
}
