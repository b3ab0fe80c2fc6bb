package com.talvavia.snake.helper.prefs;

import android.content.SharedPreferences;

import com.talvavia.snake.app.SkApplication;

/**
 * Values stored in the "game_info" file, shared by all users on the device.
 */
public class GameInfoPrefs {
    public static final String tag = GameInfoPrefs.class.getName();
    private static GameInfoPrefs instance = null;
    private SharedPreferences prefs;

    private GameInfoPrefs() {
        this.prefs = SkApplication.getInstance().getSharedPreferences("game_info", 0);
    }

    /**
     * Double-checked lazy creation; the field is not volatile.
     */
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

    public Boolean getBoolean(String str, boolean z) {
        return Boolean.valueOf(this.prefs.getBoolean(str, z));
    }

    public String getString(String str, String str2) {
        return this.prefs.getString(str, str2);
    }

    public int getInt(String str, int i) {
        return this.prefs.getInt(str, i);
    }

    public void setString(String str, String str2) {
        this.prefs.edit().putString(str, str2).apply();
    }

    public void setBoolean(String str, Boolean bool) {
        this.prefs.edit().putBoolean(str, bool.booleanValue()).apply();
    }

    public void setInt(String str, int i) {
        this.prefs.edit().putInt(str, i).apply();
    }
}
