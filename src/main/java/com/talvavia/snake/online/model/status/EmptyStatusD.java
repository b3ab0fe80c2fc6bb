package com.talvavia.snake.online.model.status;

/**
 * пустые данные
 */
public class EmptyStatusD extends StatusInfo {
}
