/*
 * Empty class with no fields or methods; only its type distinguishes it.
 */
package com.talvavia.snake.model.event.banner;

public class PropsRefreshedEvent {}
