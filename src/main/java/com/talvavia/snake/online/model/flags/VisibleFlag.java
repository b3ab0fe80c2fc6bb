/*
 * Holds a visible flag, which is false unless true is passed to the constructor.
 */
package com.talvavia.snake.online.model.flags;

public class VisibleFlag {
    public boolean visible = false;

    public VisibleFlag() {}

    public VisibleFlag(boolean visible) {
        this.visible = visible;
    }
}
