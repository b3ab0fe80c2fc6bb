/*
 * Holds an id and a name.
 */
package com.talvavia.snake.online.model;

public class PlayerSummary {
    public int id;
    public String name;
}
