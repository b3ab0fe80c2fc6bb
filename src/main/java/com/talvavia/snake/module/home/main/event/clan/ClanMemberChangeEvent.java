package com.talvavia.snake.module.home.main.event.clan;

/**
 * Posted when the clan's member list changed.
 */
public class ClanMemberChangeEvent {
}
