package com.talvavia.snake.model.article.cache2;

/**
 * 缓存抽象基层
 */
abstract class BaseCache<T> {}
