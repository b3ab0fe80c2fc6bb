/*
 * Declares an empty public class with no fields or behavior.
 */
package com.talvavia.snake.module.placeholder;

public class PlaceholderModule {
}
