package com.talvavia.snake.app.config.emulator;

import com.google.gson.JsonObject;

/**
 * Keeps the "emulator" section of the main config (CheatConfig reads its cheat-app list from the
 * same section).
 */
public class EmulatorConfig {
    private static JsonObject emulatorJson;

    public static void parseFromJson(JsonObject configJson) {
        if (configJson.has("emulator") && configJson.get("emulator").isJsonObject()) {
            emulatorJson = configJson.getAsJsonObject("emulator");
        } else {
            emulatorJson = null;
        }
    }
}
