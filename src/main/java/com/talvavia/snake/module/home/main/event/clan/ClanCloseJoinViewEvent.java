package com.talvavia.snake.module.home.main.event.clan;

/**
 * Asks the clan join view to close.
 */
public class ClanCloseJoinViewEvent {
}
