package com.talvavia.snake.module.home.main.event.clan;

/**
 * Posted when the clan applications have been read.
 */
public class ClanApplyReadEvent {
}
