package com.talvavia.snake.online.model.wedding;

/**
 * пустые данные
 */
public class EmptyWeddingH {
}
