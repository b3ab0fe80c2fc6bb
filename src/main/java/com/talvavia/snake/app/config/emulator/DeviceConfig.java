package com.talvavia.snake.app.config.emulator;

/**
 * One entry of user_config.abnormal_store; the client keeps the list as the server sends it.
 */
public class DeviceConfig {
}
