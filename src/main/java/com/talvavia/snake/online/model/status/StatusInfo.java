/*
 * Exposes a private enabled flag and a private count through read-only getters, which return false
 * and 0 at their defaults.
 */
package com.talvavia.snake.online.model.status;

/**
 * состояние
 */
public class StatusInfo {
    private boolean enabled = false;
    private int count = 0;

    public boolean isEnabled() {
        return enabled;
    }

    public int getCount() {
        return count;
    }
}
