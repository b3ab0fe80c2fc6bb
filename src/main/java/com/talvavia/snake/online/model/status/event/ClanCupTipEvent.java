package com.talvavia.snake.online.model.status.event;

/**
 * EventBus event: the clan cup tip of the lobby changed.
 */
public class ClanCupTipEvent {
}
