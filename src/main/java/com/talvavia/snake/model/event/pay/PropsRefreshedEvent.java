/*
 * Empty class with no fields or methods; only its type distinguishes it.
 */
package com.talvavia.snake.model.event.pay;

public class PropsRefreshedEvent {}
