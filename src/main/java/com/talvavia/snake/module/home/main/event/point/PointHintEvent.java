/*
 * Field-free class; any use relies on its type, not contents.
 */
package com.talvavia.snake.module.home.main.event.point;

public class PointHintEvent {
}
