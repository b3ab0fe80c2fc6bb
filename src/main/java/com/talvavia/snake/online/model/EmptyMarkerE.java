package com.talvavia.snake.online.model;

/**
 * пустые данные
 */
public class EmptyMarkerE {
}
