package com.talvavia.snake.model.event;

/**
 * Clan members' info changed; the clan chat redraws its rows.
 */
public class ClanMemberInfoUpdateEvent {
}
