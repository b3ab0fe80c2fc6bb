/*
 * Holds one team id that is set through the constructor.
 */
package com.talvavia.snake.online.model;

/**
 * идентификатор группы
 */
public class TeamIdBox {
    public int teamId;

    public TeamIdBox(int teamId) {
        this.teamId = teamId;
    }
}
