/*
 * Lazily created singleton over the shared, not per-user, "snake" preferences file, giving typed
 * getters, setters and key removal by raw key. The set methods and removeKey use apply, which
 * updates memory at once and writes to disk in the background. commitBoolean and commitInt use
 * commit, which writes synchronously on the calling thread before returning.
 */
package com.talvavia.snake.helper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvavia.snake.app.SkApplication;

/**
 * 数据存在 snake 中
 */
public class SnakePrefs {
    public static final String tag = SnakePrefs.class.getName();

    //singleton
    private static SnakePrefs instance = null;
    private SharedPreferences prefs;

    private SnakePrefs() {
        prefs = SkApplication.getInstance().getSharedPreferences("snake", Context.MODE_PRIVATE);
    }

    public static SnakePrefs getInstance() {
        if (instance == null) {
            synchronized (SnakePrefs.class) {
                if (instance == null) {
                    instance = new SnakePrefs();
                }
            }
        }
        return instance;
    }


    public String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    public long getLong(String key, long defVal) {
        return prefs.getLong(key, defVal);
    }

    public int getInt(String key, int defVal) {
        return prefs.getInt(key, defVal);
    }

    public Boolean getBoolean(String key, boolean defVal) {
        return prefs.getBoolean(key, defVal);
    }


    public void removeKey(String key) {
        prefs.edit().remove(key).apply();
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Unboxes value, so a null Long here, or a null Boolean in setBoolean, throws
     * NullPointerException.
     */
    public void setLong(String key, Long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void setBoolean(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }


    /**
     * The boolean success result of commit is discarded, so a failed write is not reported to the
     * caller.
     */
    public void commitBoolean(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void commitInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

}
