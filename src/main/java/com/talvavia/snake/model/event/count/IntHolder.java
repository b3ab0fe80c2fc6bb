/*
 * Mutable box for one public int, set by the constructor, writable later.
 */
package com.talvavia.snake.model.event.count;

public class IntHolder
{
    public int value;

    public IntHolder(int value)
    {
        this.value = value;
    }
}
