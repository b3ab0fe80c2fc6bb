/*
 * Empty class with no fields; only its type tells instances apart.
 */
package com.talvavia.snake.module.home.main.event.tag;

public class TextTagEvent {
}
