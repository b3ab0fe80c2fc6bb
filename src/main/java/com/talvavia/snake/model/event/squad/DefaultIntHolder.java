/*
 * Mutable box for one public int; the no-argument constructor leaves it 0.
 */
package com.talvavia.snake.model.event.squad;

public class DefaultIntHolder
{
    public int value;

    public DefaultIntHolder()
    {
    }

    public DefaultIntHolder(int value)
    {
        this.value = value;
    }
}
