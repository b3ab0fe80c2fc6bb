package com.talvavia.snake.module.home.main.event.profile;

/**
 * Posted when the server says the player's profile changed.
 */
public class ProfileRefreshEvent {
}
