package com.talvavia.snake.online.model.wedding.event;

/**
 * A new danmu (bullet comment) arrived in the wedding room.
 */
public class WeddingDanmuEvent {
}
