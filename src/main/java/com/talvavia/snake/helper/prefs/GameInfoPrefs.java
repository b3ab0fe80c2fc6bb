/*
 * Lazily created singleton over the app-wide "game_info" preferences file (mode 0, private),
 * giving typed get and set by raw key with no per-user scoping. Setters use apply, so writes reach
 * memory at once and disk in the background.
 */
package com.talvavia.snake.helper.prefs;

import android.content.SharedPreferences;

import com.talvavia.snake.app.SkApplication;

public class GameInfoPrefs {
    public static final String tag = GameInfoPrefs.class.getName();
    private static GameInfoPrefs instance = null;
    private SharedPreferences prefs;

    private GameInfoPrefs() {
        this.prefs = SkApplication.getInstance().getSharedPreferences("game_info", 0);
    }

    public static GameInfoPrefs getInstance() {
        if (instance == null) {
            synchronized (GameInfoPrefs.class) {
                if (instance == null) {
                    instance = new GameInfoPrefs();
                }
            }
        }
        return instance;
    }

    public Boolean getBoolean(String key, boolean defValue) {
        return Boolean.valueOf(this.prefs.getBoolean(key, defValue));
    }

    public String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return this.prefs.getInt(key, defValue);
    }

    public void setString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    /**
     * Unboxes value, so a null Boolean throws NullPointerException.
     */
    public void setBoolean(String key, Boolean value) {
        this.prefs.edit().putBoolean(key, value.booleanValue()).apply();
    }

    public void setInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }
}
