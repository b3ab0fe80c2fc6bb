package com.talvavia.snake.module.tencent;

/**
 * EventBus event: the Tencent platform SDK has finished initialising; HomeActivity then sets up
 * the platform login again.
 */
public class TencentInitEvent {
}
