package com.talvavia.snake.module.home.main.event.mail;

/**
 * Posted when the mail view closes.
 */
public class MailCloseEvent {
}
