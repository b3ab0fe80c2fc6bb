package com.talvavia.snake.model.event.banner;

/**
 * 标记Banner请求成功
 */
public class BannerEvent {}
