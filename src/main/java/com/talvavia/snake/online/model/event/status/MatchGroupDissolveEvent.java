package com.talvavia.snake.online.model.event.status;

/**
 * EventBus event: the server dissolved the group of the running match.
 */
public class MatchGroupDissolveEvent {
}
