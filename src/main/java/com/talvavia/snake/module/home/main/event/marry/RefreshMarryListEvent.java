package com.talvavia.snake.module.home.main.event.marry;

/**
 * Asks for the marriage and wedding lists to be reloaded.
 */
public class RefreshMarryListEvent {
}
