package com.talvavia.snake.lib.photo;

import com.talvavia.snake.model.store.ConfigManager;

/**
 * The signing-certificate hash the official package must have, as ConfigManager builds it for its
 * own signature checks.
 */
public class SignatureHelper {

    public static String getExpected() {
        return ConfigManager.getInstance().getExpectedSignature();
    }
}
