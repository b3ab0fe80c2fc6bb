/*
 * Holds a level and a multiplier that defaults to 1.
 */
package com.talvavia.snake.online.model;

/**
 * уровень
 */
public class LevelBox {
    public int level;
    public int multiplier = 1;
}
