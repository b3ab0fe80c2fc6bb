/*
 * Holds three wedding flags, opened, locked and pinned, all false by default.
 */
package com.talvavia.snake.online.model.wedding;

/**
 * флаги
 */
public class WeddingFlags {
    public boolean opened = false;
    public boolean locked = false;
    public boolean pinned = false;
}
