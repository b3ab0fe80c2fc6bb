package com.talvavia.snake.model.article.cache;

/**
 * 缓存抽象基层
 */
abstract class BaseCache<T> {}
