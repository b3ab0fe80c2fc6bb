package com.talvavia.snake.module.home.main.event;

import com.talvavia.snake.app.config.CharmSocialConfig;

/**
 * Pairs an enabled flag with a charm level. The single constructor always overwrites the false
 * default.
 */
public class CharmStateHolder {
    public boolean enabled = false;
    public CharmSocialConfig.CharmLevel level;

    public CharmStateHolder(boolean enabled, CharmSocialConfig.CharmLevel level) {
        this.enabled = enabled;
        this.level = level;
    }
}
