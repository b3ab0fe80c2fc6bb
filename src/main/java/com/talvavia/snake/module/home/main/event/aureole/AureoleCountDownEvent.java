/*
 * Empty class holding no state; its type is its only content.
 */
package com.talvavia.snake.module.home.main.event.aureole;

public class AureoleCountDownEvent {
}
