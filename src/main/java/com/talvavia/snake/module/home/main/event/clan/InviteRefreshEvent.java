package com.talvavia.snake.module.home.main.event.clan;

/**
 * Posted when the clan invites changed.
 */
public class InviteRefreshEvent {
}
