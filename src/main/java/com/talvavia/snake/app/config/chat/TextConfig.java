package com.talvavia.snake.app.config.chat;

import java.util.ArrayList;

/**
 * The chat texts of the sub config (key "text_config"): the shortcut messages offered above the
 * chat input.
 */
public class TextConfig {
    public ArrayList<String> shortcutMsg = new ArrayList<>();
}
