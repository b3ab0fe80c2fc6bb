/*
 * Base class giving static accessors the config object held by the ConfigManager singleton.
 */
package com.talvavia.snake.model.store;

import com.talvavia.snake.app.config.Config;

/**
 * <p>
 * Description: 配置访问基类
 */
public class ConfigAccessor {

    protected static Config getConfig() {
        return ConfigManager.getInstance().config;
    }

}
