package com.talvavia.snake.module.home.main.event.clan;

/**
 * Posted when a member joined the clan.
 */
public class ClanMemberJoinedEvent {
}
