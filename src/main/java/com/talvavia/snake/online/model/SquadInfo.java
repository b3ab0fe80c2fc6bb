/*
 * Holds a squad id, squad name and team id.
 */
package com.talvavia.snake.online.model;

/**
 * команда
 */
public class SquadInfo {
    public int squadId;
    public String squadName;
    public int teamId;
}
