package com.talvavia.snake.model.event;

/**
 * The clan chat's message list changed.
 */
public class ClanMsgListUpdateEvent {
}
