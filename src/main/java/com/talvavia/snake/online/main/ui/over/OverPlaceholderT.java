/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.talvavia.snake.online.main.ui.over;

public class OverPlaceholderT {
}
