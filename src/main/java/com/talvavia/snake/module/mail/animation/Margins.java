/*
 * Pixel top and bottom margins of the collapsed detail container.
 */
package com.talvavia.snake.module.mail.animation;

public class Margins {
    public int top;
    public int bottom;
}
