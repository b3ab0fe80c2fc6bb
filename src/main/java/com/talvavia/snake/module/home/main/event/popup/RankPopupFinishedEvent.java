package com.talvavia.snake.module.home.main.event.popup;

/**
 * Posted when the last-week rank popups are done (or could not load).
 */
public class RankPopupFinishedEvent {
}
