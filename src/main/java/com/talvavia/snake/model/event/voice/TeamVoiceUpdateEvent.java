package com.talvavia.snake.model.event.voice;

/**
 * The team voice state changed.
 */
public class TeamVoiceUpdateEvent {
}
